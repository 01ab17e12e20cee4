/*
 * Carries the parameters of one search as strings, in three groups that each have a constructor: a
 * keyword search, a brand search (ppid, t1id, t2id and the three xh parts) and a model search
 * (tid, nd, wd, hd and five attribute ids). A constructor sets only its own group and leaves every
 * other field null. The setters can fill or change any field afterwards. Being Serializable, an
 * instance can be written out and read back whole.
 */
package com.pelronia.tianhong.activity.search.bean;

import java.io.Serializable;

public class SearchParamBean implements Serializable {
	/**
	 * Fixed, so a stored instance still reads back after changes that keep the fields compatible;
	 * it must change when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	// 搜索用
	private String keyWord;// key: string | 条件属性
	// 品牌 输入参数
	private String ppid;// ppid: string | 品牌ID
	private String t1id;// t1id: string | 系列ID
	private String t2id;// t2id: string | 车型ID
	private String xhq;// xhq: string | 车型前字段
	private String xh;// xh: string | 车型标段
	private String xhh;// xhh: string | 车型后字段
	// 车型 参数
	private String tid;// tid: string | ID
	private String nd;// nd: string | 年代
	private String wd;// wd: string
	private String hd;// hd: string
	private String bcj;// bcj: string | 变速箱属性ID
	private String mfqid;// mfqid: string | 发动机属性ID
	private String yxid;// yxid: string
	private String jdid;// jdid: string | 驱动属性ID
	private String yzid;// yzid: string | 燃料种类ID

	public SearchParamBean(String keyWord) {
		this.keyWord = keyWord;
	}

	/**
	 * Six String parameters against nine in the model constructor, so Java picks the overload by
	 * argument count; keyword and model fields stay null.
	 */
	public SearchParamBean(String ppid, String t1id, String t2id, String xhq,
			String xh, String xhh) {
		this.ppid = ppid;
		this.t1id = t1id;
		this.t2id = t2id;
		this.xhq = xhq;
		this.xh = xh;
		this.xhh = xhh;
	}

	/**
	 * Arguments bind by position only, in the order tid, nd, wd, hd, bcj, mfqid, yxid, jdid, yzid,
	 * so swapping two ids still compiles and stores them in the wrong fields.
	 */
	public SearchParamBean(String tid, String nd, String wd, String hd,
			String bcj, String mfqid, String yxid, String jdid, String yzid) {
		this.tid = tid;
		this.nd = nd;
		this.wd = wd;
		this.hd = hd;
		this.bcj = bcj;
		this.mfqid = mfqid;
		this.yxid = yxid;
		this.jdid = jdid;
		this.yzid = yzid;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getPpid() {
		return ppid;
	}

	public void setPpid(String ppid) {
		this.ppid = ppid;
	}

	public String getT1id() {
		return t1id;
	}

	public void setT1id(String t1id) {
		this.t1id = t1id;
	}

	public String getT2id() {
		return t2id;
	}

	public void setT2id(String t2id) {
		this.t2id = t2id;
	}

	public String getXhq() {
		return xhq;
	}

	public void setXhq(String xhq) {
		this.xhq = xhq;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getXhh() {
		return xhh;
	}

	public void setXhh(String xhh) {
		this.xhh = xhh;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getNd() {
		return nd;
	}

	public void setNd(String nd) {
		this.nd = nd;
	}

	public String getWd() {
		return wd;
	}

	public void setWd(String wd) {
		this.wd = wd;
	}

	public String getHd() {
		return hd;
	}

	public void setHd(String hd) {
		this.hd = hd;
	}

	public String getBcj() {
		return bcj;
	}

	public void setBcj(String bcj) {
		this.bcj = bcj;
	}

	public String getMfqid() {
		return mfqid;
	}

	public void setMfqid(String mfqid) {
		this.mfqid = mfqid;
	}

	public String getYxid() {
		return yxid;
	}

	public void setYxid(String yxid) {
		this.yxid = yxid;
	}

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getYzid() {
		return yzid;
	}

	public void setYzid(String yzid) {
		this.yzid = yzid;
	}

}
