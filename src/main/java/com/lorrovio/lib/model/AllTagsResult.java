/*
 * Tag list response whose "data" payload is kept as a raw object and turned, on each getTagsList
 * call, into a fresh list of id/name pairs.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.sdk.utils.JsonUtils;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllTagsResult extends BaseResult implements Serializable{

	    @SerializedName("data")
	    private Object data;
		
		/**返回原始数据
		 */
		public Object getData() {
			return data;
		}
		
		/**获取tagsList
		 */
		public List<AllTag> getTagsList(){
			// A new list is built on every call; with null data it is returned empty.
			List<AllTag> tagsList = new ArrayList<AllTag>();
			if(data != null){
				// Round-trips data through JSON to get a Map, so each key becomes an id and its
				// value the name, e.g. {"7":"news"} gives AllTag("7","news").
				Map map = ActivityRouter.toMap(JsonUtils.toJson(data));
				Object[] objkey = map.keySet().toArray();
				if(objkey.length>0){  
					for(int i=0;i<objkey.length;i++){
						String idstr = (String)objkey[i];
						// Keys and values must be strings; any other value type fails the cast
						// with a ClassCastException.
						String name = (String)map.get(objkey[i]);
						tagsList.add(new AllTag(idstr,name));
					}
				}
			}
			return tagsList;
		}
		
		public void setData(Object data) {
			this.data = data;
		}
		
		
		public static class AllTag implements Serializable{
			private String id;
			private String name;
			
			public AllTag(String id, String name) {
				super();
				this.id = id;
				this.name = name;
			}
			public String getId() {
				return id;
			}
			public String getName() {
				return name;
			}
			public void setId(String id) {
				this.id = id;
			}
			public void setName(String name) {
				this.name = name;
			}
			
		}
}
