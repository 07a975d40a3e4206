/*
 * Models a user's full profile as Gson reads it, split into nested parts: basic identity,
 * location, verification, a private section of contact and account details, and a set of times
 * kept as strings. The one method with logic is JSUserBasic.getSexString, which turns the sex code
 * into text.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.List;

public class JSUserDetail implements BaseType, UnMixable{

	private static final long serialVersionUID = 9028742341535777698L;
	private JSUserBasic basic;
	/**
	 * Counts are taken straight from the JSON and stay 0 when a key is absent, since Gson leaves
	 * an int field at its default.
	 */
	@SerializedName("creation_favorite_num")
	private int creationFavoriteNum;
	@SerializedName("creation_num")
	private int creationNum;
	private JSLocation location;
	@SerializedName("new")
	private JSNew news;
	@SerializedName("private")
	private JSPrivate userPrivate;
	private JSVerification verification;
	public JSUserBasic getBasic() {
		return basic;
	}
	public int getCreationFavoriteNum() {
		return creationFavoriteNum;
	}
	public int getCreationNum() {
		return creationNum;
	}
	public JSLocation getLocation() {
		return location;
	}
	public JSNew getNews() {
		return news;
	}

	public JSPrivate getUserPrivate() {
		return userPrivate;
	}

	public JSVerification getVerification() {
		return verification;
	}

	public void setBasic(JSUserBasic basic) {
		this.basic = basic;
	}

	public void setCreationFavoriteNum(int creationFavoriteNum) {
		this.creationFavoriteNum = creationFavoriteNum;
	}

	public void setCreationNum(int creationNum) {
		this.creationNum = creationNum;
	}

	public void setLocation(JSLocation location) {
		this.location = location;
	}

	public void setNews(JSNew news) {
		this.news = news;
	}

	public void setUserPrivate(JSPrivate userPrivate) {
		this.userPrivate = userPrivate;
	}

	public void setVerification(JSVerification verification) {
		this.verification = verification;
	}
	

	
	/**
	 * Groups the account's private items, each held in its own small object; a missing key leaves
	 * that member null.
	 */
	public static class JSPrivate implements BaseType, UnMixable{

		private static final long serialVersionUID = 88675724901943102L;
		private JSBirth birth;
		private JSEmail email;
		private JSMobile mobile;
		private JSPassword password;
		private JSRealName realname;
		private JSWechat wechat;
		public JSBirth getBirth() {
			return birth;
		}
		public JSEmail getEmail() {
			return email;
		}
		public JSMobile getMobile() {
			return mobile;
		}
		public JSPassword getPassword() {
			return password;
		}
		public JSRealName getRealname() {
			return realname;
		}

		public JSWechat getWechat() {
			return wechat;
		}
		public void setBirth(JSBirth birth) {
			this.birth = birth;
		}
		public void setEmail(JSEmail email) {
			this.email = email;
		}
		public void setMobile(JSMobile mobile) {
			this.mobile = mobile;
		}
		public void setPassword(JSPassword password) {
			this.password = password;
		}
		public void setRealname(JSRealName realname) {
			this.realname = realname;
		}
		public void setWechat(JSWechat wechat) {
			this.wechat = wechat;
		}
		
		/**
		 * Only a status code is held for the password; no password text is part of this model.
		 */
		public static class JSPassword implements BaseType, UnMixable{
			private static final long serialVersionUID = -7595766457165862320L;
			private int status;

			public int getStatus() {
				return status;
			}
			public void setStatus(int status) {
				this.status = status;
			}
		}
		
		/**
		 * Like JSMobile and JSEmail, this carries the contact value plus verified and visible
		 * codes as ints, read under their field names.
		 */
		public static class JSWechat implements BaseType, UnMixable{
			private static final long serialVersionUID = -4014868319437064053L;
			private String uid;
			private int verified;
			private int visible;
			
			public String getUid() {
				return uid;
			}
			public int getVerified() {
				return verified;
			}
			public int getVisible() {
				return visible;
			}
			public void setUid(String uid) {
				this.uid = uid;
			}
			public void setVerified(int verified) {
				this.verified = verified;
			}
			public void setVisible(int visible) {
				this.visible = visible;
			}
		}
		
		/**
		 * num keeps the number as text, so leading zeros and symbols are kept as sent.
		 */
		public static class JSMobile implements BaseType, UnMixable{
			private static final long serialVersionUID = 1708449257659167335L;
			private String num;
			private int verified;
			private int visible;
			
			public String getNum() {
				return num;
			}
			public int getVerified() {
				return verified;
			}
			public int getVisible() {
				return visible;
			}
			public void setNum(String num) {
				this.num = num;
			}
			public void setVerified(int verified) {
				this.verified = verified;
			}
			public void setVisible(int visible) {
				this.visible = visible;
			}
		}

		public static class JSEmail implements BaseType, UnMixable{
			private static final long serialVersionUID = -7112365153398396381L;

			private String address;
			private int verified;
			private int visible;
			public String getAddress() {
				return address;
			}
			public int getVerified() {
				return verified;
			}
			public int getVisible() {
				return visible;
			}
			public void setAddress(String address) {
				this.address = address;
			}
			public void setVerified(int verified) {
				this.verified = verified;
			}
			public void setVisible(int visible) {
				this.visible = visible;
			}
		}
		/**
		 * Has only a visible code and no verified code, unlike the other contact parts.
		 */
		public static class JSRealName implements BaseType, UnMixable{
			private static final long serialVersionUID = 4067466524920356550L;
			private String name;
			private int visible;
			public String getName() {
				return name;
			}
			public int getVisible() {
				return visible;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setVisible(int visible) {
				this.visible = visible;
			}
		}

	}
	
	/**
	 * The three times stay as raw strings; nothing here parses or compares them.
	 */
	public static class JSNew implements BaseType, UnMixable{
		private static final long serialVersionUID = -5908893338286378187L;
		@SerializedName("booking_time")
		private String bookingTime;
		@SerializedName("home_time")
		private String homeTime;
		@SerializedName("passbook_time")
		private String passbookTime;
		public String getBookingTime() {
			return bookingTime;
		}
		public String getHomeTime() {
			return homeTime;
		}
		public String getPassbookTime() {
			return passbookTime;
		}
		public void setBookingTime(String bookingTime) {
			this.bookingTime = bookingTime;
		}
		public void setHomeTime(String homeTime) {
			this.homeTime = homeTime;
		}
		public void setPassbookTime(String passbookTime) {
			this.passbookTime = passbookTime;
		}

	}
	

	/**
	 * jobs holds Long ids as sent; an absent key leaves the list null rather than empty.
	 */
	public static class JSUserBasic implements BaseType, UnMixable{
		private static final long serialVersionUID = -5552443740665216328L;

		private String avatar;
		private long id;
		private List<Long> jobs;
		private String nickname;
		private int sex;
		
		public String getAvatar() {
			return avatar;
		}
		public long getId() {
			return id;
		}
		public List<Long> getJobs() {
			return jobs;
		}
		public String getNickname() {
			return nickname;
		}
		public int getSex() {
			return sex;
		}
		/**
		 * Maps the sex code to text: 0 gives 保密, 1 gives 男, 2 gives 女, and any other code matches
		 * no case and returns the empty string. The codes match SEX_SECRET, SEX_MALE and
		 * SEX_FEMALE in JSUserDetailSave.
		 */
		public String getSexString() {
			String sexStr = "";
			switch(sex) {
				case 0:
					sexStr = "保密";
					break;
				case 1:
					sexStr = "男";
					break;
				case 2:
					sexStr = "女";
					break;
			}
			return sexStr;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public void setId(long id) {
			this.id = id;
		}
		public void setJobs(List<Long> jobs) {
			this.jobs = jobs;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public void setSex(int sex) {
			this.sex = sex;
		}
		 
	}

}
