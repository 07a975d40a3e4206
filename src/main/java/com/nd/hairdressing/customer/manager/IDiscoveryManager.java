/*
 * Declares the discovery calls: creation categories, a creation list filtered by city, key and
 * kind ids and paged by page and size, and a list of keyword strings. Every method declares
 * NdException.
 */
package com.nd.hairdressing.customer.manager;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.customer.dao.net.model.JSCreationCategory;
import com.nd.hairdressing.customer.dao.net.model.JSCreationList;

import java.util.ArrayList;
import java.util.List;

public interface IDiscoveryManager
{

	/**
	 * 获取发型通分类列表
	 */
	List<JSCreationCategory> getCreationCategoryList() throws NdException;
	
	/**
	 * 获取发型通列表
	 */
	JSCreationList getCreationList(int cityId, String key, int kindId, int childKindId, int page, int size) throws NdException;

	/**
	 * 获取关键字列表
	 */
	ArrayList<String> getKeywords() throws NdException;

	
}
