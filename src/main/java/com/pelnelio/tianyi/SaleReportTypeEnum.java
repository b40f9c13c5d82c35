/*
 * Names three kinds of sales report; ordinals follow declaration order.
 */
package com.pelnelio.tianyi;

public enum SaleReportTypeEnum {
	AgendaReport, ExtraReport, SalesReport
}
