/*
 * Sorts LocalContactBean objects by the natural String order of their letter_ field; because the
 * raw Comparator casts, any other element type throws ClassCastException.
 */
package com.pelnelio.aishijie.utils;

import com.pelnelio.aishijie.bean.LocalContactBean;

import java.util.Comparator;

public class ComparatorLocationContact implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		LocalContactBean w1 = (LocalContactBean) lhs;
		LocalContactBean w2 = (LocalContactBean) rhs;
		int flag = w1.letter_.compareTo(w2.letter_);
		return flag;
	}

}
