/*
 * The reply status carried by every answer of the TianYiGuanJia service (field ids as in the
 * first commit's generated com.pelnelio.tianyiguanjia.ResultBean).
 *
 * Kept apart from tianyiguanjia.thrift so that the build does not generate it: the build runs
 * thrift on tianyiguanjia.thrift only (no -r), and the Java class is the hand-kept ResultBean.java
 * in src/main/java.
 */
namespace java com.pelnelio.tianyiguanjia

struct ResultBean {
	1: optional i32 ret_,
	2: optional string regMag_
}
