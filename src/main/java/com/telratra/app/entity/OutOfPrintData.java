/*
 * Plain holder of public string fields for one document entry, with no parsing or behavior.
 */
package com.telratra.app.entity;

public class OutOfPrintData {
	public String path;
	public String size; 
	public String urlDownload;
	//文档标题
	public String title; 
	public String viewNum;
	//1书籍2学习3活动
	public String type;
	//: "2013年07月11日",
	public String time;
	public String groupName;
	
	public String ownerid;
}
