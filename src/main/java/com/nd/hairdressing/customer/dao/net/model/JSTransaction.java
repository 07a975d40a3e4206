/*
 * Models one completed transaction as Gson reads it, with its brand, salon, workers, services and
 * products. Besides field access it offers getServiceStr, which joins service and product names
 * into one comma-separated line. isCommentEnable derives a yes/no from commentStatus, and a pair
 * of Local methods converts createTime between seconds and milliseconds.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.Iterator;
import java.util.List;

public class JSTransaction implements BaseType, UnMixable{
	private static final long serialVersionUID = 4358538424879247198L;

	private JSBrand brand;
	@SerializedName("comment_status")
	private int commentStatus;
	@SerializedName("create_time")
	private long createTime;
	private long eid;
	private long id;
	private boolean liked;
	@SerializedName("mark_num")
	private int markNum;
	@SerializedName("mark_score")
	private int markScore;
	private List<JSProduct> productions;
	private JSSalon salon;
	private List<JSService> services;
	private JSWorker worker;
    /**
     * The single worker comes from the worker key and the list from worker_items; both are kept,
     * and neither is derived from the other.
     */
    @SerializedName("worker_items")
    private List<JSWorker> workers;
    
	public JSBrand getBrand() {
		return brand;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getCreateTimeLocal() {
		return createTime * 1000;//乘以1000需要用long类型计算
	}

	public long getEid() {
		return eid;
	}

	public long getId() {
		return id;
	}

	public int getMarkNum() {
		return markNum;
	}

	public int getMarkScore() {
		return markScore;
	}

	public List<JSProduct> getProductions() {
		return productions;
	}

	public JSSalon getSalon() {
		return salon;
	}

	public List<JSService> getService() {
		return services;
	}
	
	/**
	 * Expects services to be set, as it is iterated without a null check; productions may be null.
	 * A comma follows each service unless it is the last and there are no products. Example:
	 * services A, B with product P give A,B,P; service A with an empty product list gives A; no
	 * services with products P, Q give P,Q.
	 */
	public String getServiceStr() {
		StringBuffer result = new StringBuffer();
		for(Iterator<JSService> iter= services.iterator();iter.hasNext();) {
			JSService service = iter.next();
			result.append(service.getName());
			if(iter.hasNext() || 
			  (productions != null && productions.size()>0) ) {
				result.append(",");
			}
		}

		if(productions != null) {
			for(Iterator<JSProduct> iter2= productions.iterator();iter2.hasNext();) {
				JSProduct product = iter2.next();
				result.append(product.getName());
				if(iter2.hasNext()) {
					result.append(",");
				}
			}
		}
		return result.toString();
	}

	public JSWorker getWorker() {
		return worker;
	}

	public List<JSWorker> getWorkers() {
		return workers;
	}

	/**
	 * True only for commentStatus 0; any other value, including negatives, disables commenting.
	 * commentStatus has a setter here but no getter.
	 */
	public boolean isCommentEnable() {
		return commentStatus == 0;
	}
	
	public boolean isLiked() {
		return liked;
	}

	public void setBrand(JSBrand brand) {
		this.brand = brand;
	}
	
	public void setCommentStatus(int commentStatus) {
		this.commentStatus = commentStatus;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * 单位以毫秒（ms）为单位
	 * @param createTimeLocal
	 */
	public void setCreateTimeLocal(long createTimeLocal) {
		// Integer division truncates: 2500 ms stores 2 seconds.
		this.createTime = createTimeLocal / 1000;
	}

	public void setEid(long eid) {
		this.eid = eid;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public void setMarkNum(int markNum) {
		this.markNum = markNum;
	}

	public void setMarkScore(int markScore) {
		this.markScore = markScore;
	}

	public void setProductions(List<JSProduct> productions) {
		this.productions = productions;
	}

	public void setSalon(JSSalon salon) {
		this.salon = salon;
	}

	public void setService(List<JSService> services) {
		this.services = services;
	}


	public void setWorker(JSWorker worker) {
		this.worker = worker;
	}
	
	public void setWorkers(List<JSWorker> workers) {
		this.workers = workers;
	}

}
