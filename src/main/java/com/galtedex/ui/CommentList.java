/*
 * Ordered list of Comment objects, with a count that the add and delete methods keep in step with
 * the list.
 */
package com.galtedex.ui;

import java.util.ArrayList;
import java.util.List;

public class CommentList {

	private List<Comment> list = new ArrayList<Comment>();// 定义数组作为adapter的直接数据源
	/**
	 * Matches list.size() only while the list is changed through this class; getAllItems returns
	 * the live list, so edits made through it leave count unchanged.
	 */
	private int count = 0;
	
	// 清除单元集合
	public void clear() {
		list.clear();
		count = 0;
	}
	// 添加一个单元
	public int addItem(Comment cell) {
		// Returns the new count, for example 1 after the first add to an empty list.
		this.list.add(cell);
		count++;
		return count;
	}
	// 在首位添加一个单元
		public int addItemToFirst(Comment cell) {
			// Copies the list, then rebuilds it with cell first: [a, b] plus c becomes [c, a, b]
			// and returns 3.
			try{
			List<Comment> temp=new ArrayList<Comment>();
			for(int i=0;i<list.size();i++){
				temp.add(list.get(i));
			}
			list.clear();
			list.add(cell);
			for(int i=0;i<temp.size();i++){
				list.add(temp.get(i));
			}
			count++;
			}catch(Exception e){}
			return count;
		}

	// 读取一个单元
	public Comment getItem(int index) {
		return list.get(index);
	}
	// 删除一个项
		public void deleteItem(String ID){
			// Removes only the first Comment whose ID equals the argument; with no match, both
			// list and count stay unchanged.
			for(int i=0;i<count;i++){
				if(list.get(i).getID().equals(ID)){
					list.remove(i);
					count--;
					break;
				}
			}
		}
	// 返回所有内容
	public List<Comment> getAllItems() {
		return list;
	}

	// 获取数据集中项的数量
	public int getCount() {
		return count;
	}

}
