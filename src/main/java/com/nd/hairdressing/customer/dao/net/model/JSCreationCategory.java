/*
 * Models a creation category with an id, a name and a list of subcategories parsed from the JSON
 * key "classifications". The list getter changes the stored list on first use, so the list that
 * Gson or setCreationSubdList stored is changed in place.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.ArrayList;
import java.util.List;

public class JSCreationCategory implements BaseType, UnMixable{

	private static final long serialVersionUID = 1L;

	private int id;
	
	private String name;
	
	@SerializedName("classifications")
	private List<JSCreationSubd> creationSubdList;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
		
	public List<JSCreationSubd> getCreationSubdList() {
		// A null list is replaced by an empty list and kept, so later calls return that same list.
		// An empty list gets no extra entry.
		if (creationSubdList == null) {
			creationSubdList = new ArrayList<JSCreationSubd>();
		} else if (creationSubdList.size() > 0) {
			// The id -1 check keeps the extra entry from being added again. For example, ids [5,
			// 7] become [-1, 5, 7] on the first call and stay that way on later calls. A server
			// list that already starts with id -1 is left as it is.
			if (creationSubdList.get(0).getId() != -1) {
				JSCreationSubd tmp = new JSCreationSubd();
				tmp.setId(-1);
				tmp.setName("全部");
				// The list is changed in place, so callers holding the same reference also see the
				// new first entry.
				creationSubdList.add(0, tmp);
			}
		}
		return creationSubdList;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param creationSubdList the creationSubdList to set
	 */
	public void setCreationSubdList(List<JSCreationSubd> creationSubdList) {
		this.creationSubdList = creationSubdList;
	}
	
	
}
