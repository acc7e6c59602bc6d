/*
 * Holds a server description of four strings (host, port, pwd, key). It can be parsed from JSON
 * with Gson, filled from another bean or a VoipContainer, or reset to fixed values. The copy and
 * setDefaultValue methods change this instance and return it, so calls chain, as in new
 * FfsServerDescBean().setDefaultValue().copy(other). equals and hashCode read exactly the same
 * four fields, so equal beans always hash alike.
 */
package com.evrovan.xiaop_android.voip.linphone.bean;

import com.google.gson.Gson;
import com.evrovan.util.basic.Objects;
import com.evrovan.xiaop_android.business.voip.model.bean.VoipContainer;

public class FfsServerDescBean {
	public String host;
	public String port;
	public String pwd;
	public String key;
	
	/**
	 * Returns defDesc when parsing throws or when Gson yields null, as it does for null or empty
	 * content. A JSON object that lacks some keys still replaces defDesc entirely, and the missing
	 * fields stay null rather than being taken from defDesc.
	 */
	public static FfsServerDescBean getServerDesc(String content, FfsServerDescBean defDesc){
		FfsServerDescBean ret = defDesc;
		try{
			Gson localGson = new Gson();
			FfsServerDescBean desc = localGson.fromJson(content, FfsServerDescBean.class);
			if(desc != null){
				ret =  desc;
			}
		}catch(Exception ex){
			//ignore
		}
		return ret;
	}
	
	/**
	 * A null argument leaves this bean unchanged, and it is still returned.
	 */
	public FfsServerDescBean copy(FfsServerDescBean in){
		if(in != null){
			this.host = in.host;
			this.port = in.port;
			this.pwd = in.pwd;
			this.key = in.key;
		}
		return this;
	}
	
	/**
	 * Maps the container's ffs-prefixed fields one to one onto host, port, pwd and key.
	 */
	public FfsServerDescBean copy(VoipContainer in){
		if(in != null){
			this.host = in.ffshost;
			this.port = in.ffsport;
			this.pwd = in.ffspwd;
			this.key = in.ffskey;
		}
		return this;
	}
	
	public FfsServerDescBean setDefaultValue(){
		this.host = "ffs.example";
		this.port = "6060";
		this.pwd = "<PASSWORD>";
		this.key = "<KEY>";
		return this;
	}
	
	/**
	 * Null fields are skipped rather than mixed in. An all-null bean hashes to 1, and one with
	 * only host "a" hashes to 1*31+97 = 128.
	 */
	public int hashCode(){
		int result = 1;
		if(this.host != null)
			result = result * 31 + this.host.hashCode();
		if(this.port != null)
			result = result * 31 + this.port.hashCode();
		if(this.pwd != null)
			result = result * 31 + this.pwd.hashCode();
		if(this.key != null)
			result = result * 31 + this.key.hashCode();
		return result;
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		if ((obj instanceof FfsServerDescBean)) {
			FfsServerDescBean bean = (FfsServerDescBean) obj;
			result = Objects.equals(this.host, bean.host)
					&& Objects.equals(this.port, bean.port)
					&& Objects.equals(this.pwd, bean.pwd)
					&& Objects.equals(this.key, bean.key);
		}
		return result;
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("FfsServerDescBean#").append(hashCode());
		sb.append("[host=").append(this.host);
		sb.append(",port=").append(this.port);
		sb.append(",pwd=").append(this.pwd);
		sb.append(",key=").append(this.key).append("]");
		return sb.toString();
	}
}
