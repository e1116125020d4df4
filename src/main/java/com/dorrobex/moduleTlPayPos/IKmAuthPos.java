package com.dorrobex.moduleTlPayPos;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * k米预授权接口标准
 */
public interface IKmAuthPos{
	
	/**
	 * 预授权提交
	 * 
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_sale_bank_auth_sync(final UZModuleContext context);
	
	/**
	 * 预授权撤销提交
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_void_bank_auth_sync(final UZModuleContext context);
	
	
	/**
	 * 预授完成提交
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_sale_bank_auth_complete_sync(final UZModuleContext context);
	
	/**
	 * 预授权完成撤销提交
	 * @param context
	 * @return
	 */
	ModuleResult jsmethod_void_bank_auth_complete_sync(final UZModuleContext context);
}
