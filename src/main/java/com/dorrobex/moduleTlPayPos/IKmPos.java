package com.dorrobex.moduleTlPayPos;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * K米接口标准
 */
public interface IKmPos {

	/**
	 * pos是否安装
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_is_exists_sdk_sync(final UZModuleContext context);

	/**
	 * 消费
	 * 
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_sale_bank_sync(final UZModuleContext context);

	/**
	 * 退货
	 *
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_refund_bank_sync(final UZModuleContext context);

	/**
	 * 撤销
	 *
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_void_bank_sync(final UZModuleContext context);
	
	/**
	 * 获取pos信息并预登录
	 * 
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_get_basic_info_sync(final UZModuleContext context);
	
	/**
	 * 单独打印结果
	 */
	ModuleResult jsmethod_print_sync(final UZModuleContext context);
	
	/**
	 * 重打印最新交易
	 * @return
	 */
	ModuleResult jsmethod_reprint_sync(final UZModuleContext context);

	/**
	 * 多联打印
	 * 
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_multi_print_sync(final UZModuleContext context);

	/**
	 * 获取交易流水信息
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_get_trans_info_sync(final UZModuleContext context);

	/**
	 * 退出登录
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_logout(final UZModuleContext context);



	/**
	 * Status code that implementations pass to Util.apiJsonResult when a call succeeds.
	 */
	int RET_SUCCESS_CODE = 0;

	/**
	 * Single code for every failure in implementations, including timeouts, cancellations and SDK
	 * errors. Callers can tell these apart only by the message text.
	 */
	int RET_ERROR_CODE = 1;
}
