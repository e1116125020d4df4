/*
 * Bridges script calls to a payment SDK app and a local printer activity, turning each
 * asynchronous activity result into a synchronous return value. Each call builds a RequestData or
 * content bundle, stores its request code in currentRequestCode, clears the one-slot
 * blockingQueue, starts the activity for result and blocks in waitBlock on that queue.
 * onActivityResult runs later and sends the two printer request codes to _onActivityResultKm and
 * every other code to _onActivityResultUSDK. Each handler offers one JSON result to the queue, but
 * only when the code matches currentRequestCode. SDK calls and multi-copy printing hold lock, so
 * only one wait runs at a time on those paths.
 */
package com.dorrobex.moduleTlPayPos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.allinpay.usdk.core.data.Busi_Data;
import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TlPos extends BasePos implements IKmPos, IKmAuthPos {

	protected static final String logTag = "TlPos";

	/**
	 * The SDK's REJCODE must equal this value, and the result code must be 0, for
	 * _onActivityResultUSDK to count a call as a success.
	 */
	private final static String RET_REJCODE = "00";
	private static final String USDK_PKG = "com.allinpay.usdk";
	private static final String USDK_CLS = "com.allinpay.usdk.MainActivity";
	/**
	 * Default wait in seconds for a result: waitBlock polls with TimeUnit.SECONDS, and getTimeout
	 * falls back to this value.
	 */
	private static final Integer waitBlockTimeout = 60;
	private final static Integer payChannel = 4;

	/**
	 * Request codes for the local printer activity. Both are listed in ALL_KM_REQUEST_CODE, so
	 * their results are parsed by _onActivityResultKm rather than as SDK responses.
	 */
	private static Integer REQUEST_CODE_PRINT_SINGLE = 998;
	private static Integer REQUEST_CODE_PRINT_MULTI = 997;

	/**
	 * Routing set for onActivityResult. An SDK call whose BUSINESS_ID parsed to 997 or 998 would
	 * also be routed here, so SDK business codes must stay outside this set.
	 */
	private static HashSet<Integer> ALL_KM_REQUEST_CODE = new HashSet<Integer>() {{
		add(REQUEST_CODE_PRINT_MULTI);
		add(REQUEST_CODE_PRINT_SINGLE);
	}};


	/**
	 * Request code of the call now waiting. It is written just before each startActivityForResult,
	 * and both result handlers compare against it, so a late result from an earlier call is logged
	 * and dropped instead of answering the current wait.
	 */
	private Integer currentRequestCode;
	/**
	 * Used only as a monitor: lock guards doIntentTrans and multi-copy printing, which both wait on
	 * the same blockingQueue.
	 */
	private byte[] lock = new byte[0]; // 特殊的instance变量

	/**
	 * Capacity one: if a result is already waiting, a handler's offer fails and its result is
	 * dropped. For this reason callers clear the queue before starting an activity, and waitBlock
	 * drains a second item afterwards.
	 */
	private BlockingQueue<JSONObject> blockingQueue = new ArrayBlockingQueue<>(1);

	public TlPos(UZWebView webView) {
		super(webView);
		logger.info("初始化", logTag, "tlpos init", null);
	}

	@Override
	public ModuleResult jsmethod_sale_bank_sync(UZModuleContext moduleContext) {

		final Integer amount = moduleContext.optInt("amount");
		final String memo = moduleContext.optString("memo");
		final String transcheck = moduleContext.optString("transcheck");
		final String printcontent = moduleContext.optString("printcontent", "");
		// Util.zerofilling turns the integer amount into the string form placed under AMOUNT.
		final String newAmount = Util.zerofilling(amount);

		final RequestData requestData = new RequestData();
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_SIMPLE_ORDER_SALE_BANK);
		requestData.putValue("AMOUNT", newAmount);
		requestData.putValue("MEMO", memo);
		requestData.putValue("TRANS_CHECK", transcheck);
		// ORDER_NO reuses the transcheck value, so the order number and the check value sent to
		// the SDK are the same string.
		requestData.putValue("ORDER_NO", transcheck);
		requestData.putValue("PAGE_APPEND_CONTENT", printcontent);

		return doTrans(requestData, moduleContext);
	}

	@Override
	public ModuleResult jsmethod_refund_bank_sync(UZModuleContext moduleContext) {
		final Integer amount = moduleContext.optInt("amount");
		final String origtraceno = moduleContext.optString("origtraceno");
		final String origrefno = moduleContext.optString("origrefno");
		final String origdate = moduleContext.optString("origdate");
		final String transcheck = moduleContext.optString("transcheck");
		final String newAmount = Util.zerofilling(amount);

		final RequestData requestData = new RequestData();
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_REFUND_BANK);
		requestData.putValue("AMOUNT", newAmount);
		// Refund names the original transaction by reference number and date.
		requestData.putValue("ORIG_REF_NO", origrefno);
		requestData.putValue("ORIG_DATE", origdate);
		requestData.putValue("TRANS_CHECK", transcheck);
		return doTrans(requestData, moduleContext);
	}

	@Override
	public ModuleResult jsmethod_void_bank_sync(UZModuleContext moduleContext) {
		final Integer amount = moduleContext.optInt("amount");
		final String origtraceno = moduleContext.optString("origtraceno");
		final String transcheck = moduleContext.optString("transcheck");
		final String newAmount = Util.zerofilling(amount);

		final RequestData requestData = new RequestData();
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_VOID_BANK);
		requestData.putValue("AMOUNT", newAmount);
		requestData.putValue("ORIG_TRACE_NO", origtraceno);
		requestData.putValue("TRANS_CHECK", transcheck);
		return doTrans(requestData, moduleContext);
	}

	@Override
	public ModuleResult jsmethod_get_basic_info_sync(UZModuleContext moduleContext) {

		final RequestData requestData = new RequestData();
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_SERVICE_GET_BASIC_INFO);
		return doTrans(requestData, moduleContext);
	}

	@Override
	public ModuleResult jsmethod_print_sync(UZModuleContext moduleContext) {

		// version is fixed at 1 for the SDK print path. page is passed only on that path, since
		// the printer activity receives just the content JSON.
		final Integer page = moduleContext.optInt("page");
		final Integer version = 1;
		final JSONArray content = moduleContext.optJSONArray("content");
		// vendor 1 selects the local printer activity. Any other value, including the default 0,
		// goes through the SDK print business.
		final Integer vendor = moduleContext.optInt("vendor", 0);
		if (vendor == 1)  // centerm
			return printSingleByCenterm(content);
		else // usdk
			return printSingleByUSDK(moduleContext, content, page, version);
	}

	/**
	 * Prints one page through the local PrinterActivity, passing the content array as a JSON
	 * string extra and waiting the default 60 seconds. It does not take lock, so only
	 * currentRequestCode and the queue clear match the result to this call.
	 */
	private ModuleResult printSingleByCenterm(final JSONArray content) {
		JSONObject resultJson;

		String contentStr = content.toString();

		currentRequestCode = REQUEST_CODE_PRINT_SINGLE;

		Bundle bundle = new Bundle();
		bundle.putSerializable("content", contentStr);


		try {
			Intent intent = new Intent(getContext(), com.dorrobex.moduleTlPayPos.lkl.activity.PrinterActivity.class);
			intent.putExtras(bundle);
			// Clears a late result of an earlier print so that waitBlock returns this print's result.
			if (blockingQueue.size() > 0)
				blockingQueue.clear();
			startActivityForResult(intent, currentRequestCode);
			// A timeout or interrupt gives an error result from waitBlock rather than an
			// exception. The catch covers failures while building or starting the intent.
			resultJson = waitBlock(currentRequestCode, waitBlockTimeout);

		} catch (Exception e) {
			resultJson = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
		}

		return new ModuleResult(resultJson);
	}

	/**
	 * Converts the content rows to RequestData print lines and sends them as one SDK print
	 * business call. A malformed row throws from transPrintContent before any SDK call is made.
	 */
	private ModuleResult printSingleByUSDK(final UZModuleContext moduleContext, final JSONArray content, final Integer page, final Integer version) {
		List<RequestData> printContent = transPrintContent(content);

		final RequestData requestData = new RequestData();
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_SERVICE_PRINT);
		requestData.putValue("PRINT_APPEND_PAGE", page);
		requestData.putValue("PRINT_VERSION", version);
		requestData.putValue("PRINT_APPEND_CONTENT", printContent);

		return doTrans(requestData, moduleContext);
	}

	@Override
	public ModuleResult jsmethod_multi_print_sync(UZModuleContext moduleContext) {

		// Serializes multi-copy print jobs with the USDK calls, so no call on another thread waits on
		// blockingQueue between copies.
		synchronized (lock) {
			// wait is the pause in milliseconds between copies, default 100. content is expected
			// to be an array whose array elements are each one copy.
			final Integer page = moduleContext.optInt("page");
			final Integer waittime = moduleContext.optInt("wait", 100);
			final JSONArray content = moduleContext.optJSONArray("content");

			final Integer vendor = moduleContext.optInt("vendor", 0);
			List<Object> contentList = transMultiPrintContent(content);

			// An empty content list is rejected before any print starts.
			if (contentList.size() <= 0) {
				JSONObject resultJson = Util.apiJsonResult(RET_ERROR_CODE, "打印内容不能为空", null);
				return new ModuleResult(resultJson);
			}
			logger.info("多联打印", logTag, content, null);

			if (vendor == 1) {  // centerm
				// The Centerm path sets the request code here once for all copies; the SDK path
				// sets it per copy inside doIntentTrans.
				currentRequestCode = REQUEST_CODE_PRINT_MULTI;
				return printByCenterm(moduleContext, contentList, page, waittime);
			} else {  // usdk
				return printByUSDK(moduleContext, contentList, page, waittime);
			}
		}
	}


	/**
	 * Prints each copy as a separate SDK print call through doIntentTrans, which re-enters the
	 * lock already held by jsmethod_multi_print_sync, since Java monitors are reentrant. Elements
	 * that are not arrays are skipped. Printing stops at the first copy whose errno is not
	 * success, and the method returns the result of the last copy attempted.
	 */
	private ModuleResult printByUSDK(UZModuleContext moduleContext, List<Object> contentList, Integer page, Integer waittime) {
		int i;

		JSONObject resultJson = null;
		Integer size = contentList.size();
		final Integer version = 1;
		for (i = 0; i < size; i++) {
			Object obj = contentList.get(i);
			if (obj instanceof JSONArray) {
				JSONArray jsonContent = (JSONArray) obj;

				List<RequestData> printContent = transPrintContent(jsonContent);

				final RequestData requestData = new RequestData();
				requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_SERVICE_PRINT);
				requestData.putValue("PRINT_APPEND_PAGE", page);
				requestData.putValue("PRINT_VERSION", version);
				requestData.putValue("PRINT_APPEND_CONTENT", printContent);

				logger.info(i + "联打印开始", logTag, requestData, null);

				resultJson = doIntentTrans(requestData, moduleContext);

				logger.info(i + "联打印结束", logTag, resultJson, null);
				try {
					// A result without an integer errno is logged and treated as success, so the
					// loop carries on to the next copy.
					Integer errno = resultJson.getInt("errno");
					if (errno != RET_SUCCESS_CODE) {
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 非最后一次，则休眠
				if (i + 1 < size) {
					try {
						// poll on the queue serves as a timed pause of waittime milliseconds. Any
						// result arriving in that window is consumed, and doIntentTrans clears the
						// queue before the next copy in any case.
						blockingQueue.poll(waittime, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// If no element of contentList is a JSONArray, resultJson is still null here.
		if (resultJson == null)
			resultJson = Util.apiJsonResult(RET_ERROR_CODE, "打印内容不能为空", null);
		return new ModuleResult(resultJson);
	}

	/**
	 * Same loop as printByUSDK, but through the local PrinterActivity, with all copies sharing
	 * REQUEST_CODE_PRINT_MULTI. Any exception while starting or waiting on a copy returns an error
	 * at once, so later copies are not printed.
	 */
	private ModuleResult printByCenterm(UZModuleContext moduleContext, List<Object> contentList, Integer page, Integer waittime) {
		int i;
		JSONObject resultJson = null;

		Integer size = contentList.size();
		for (i = 0; i < size; i++) {
			Object obj = contentList.get(i);
			if (obj instanceof JSONArray) {

				JSONArray jsonContent = (JSONArray) obj;
				String contentStr = jsonContent.toString();

				Bundle bundle = new Bundle();
				bundle.putSerializable("content", contentStr);

				try {
					Intent intent = new Intent(getContext(), com.dorrobex.moduleTlPayPos.lkl.activity.PrinterActivity.class);
					intent.putExtras(bundle);

					if (blockingQueue.size() > 0)
						blockingQueue.clear();

					startActivityForResult(intent, currentRequestCode);

					resultJson = waitBlock(currentRequestCode, waitBlockTimeout);
					logger.info(i + "联打印结束", logTag, resultJson, null);
					try {
						Integer errno = resultJson.getInt("errno");
						if (errno != RET_SUCCESS_CODE) {
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 非最后一次，则休眠
					if (i + 1 < size) {
						try {
							blockingQueue.poll(waittime, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					resultJson = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
					return new ModuleResult(resultJson);
				}
			}

		}
		if (resultJson == null)
			resultJson = Util.apiJsonResult(RET_ERROR_CODE, "打印内容不能为空", null);
		return new ModuleResult(resultJson);
	}


	/**
	 * @Summary: 是否存在通联K米包
	 */
	@Override
	public ModuleResult jsmethod_is_exists_sdk_sync(UZModuleContext moduleContext) {
		// Builds an explicit intent for the SDK's main activity. The call reports success when
		// Util.isIntentExisting accepts it for this context, and failure otherwise.
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(USDK_PKG,
				USDK_CLS);
		intent.setComponent(componentName);

		JSONObject resultJson;
		if (Util.isIntentExisting(intent, getContext())) {
			resultJson = Util.apiJsonResult(RET_SUCCESS_CODE, "exist usdk", null);
		} else {
			resultJson = Util.apiJsonResult(RET_ERROR_CODE, "not exist usdk", null);
		}

		return new ModuleResult(resultJson);
	}

	@Override
	public ModuleResult jsmethod_get_trans_info_sync(UZModuleContext moduleContext) {
		final String transcheck = moduleContext.optString("transcheck");

		final RequestData requestData = new RequestData();
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_GET_TRANS_INFO);
		requestData.putValue("TRANS_CHECK", transcheck);
		// BUS_INFO is passed as this literal string, not as a parsed JSON object.
		requestData.putValue("BUS_INFO", "{IS_PRINT:0}");

		return doTrans(requestData, moduleContext);
	}

	@Override
	public ModuleResult jsmethod_reprint_sync(UZModuleContext moduleContext) {
		final String transcheck = moduleContext.optString("transcheck");
		final String origtraceno = moduleContext.optString("origtraceno");

		final RequestData requestData = new RequestData();
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_TRANS_REPRINT);
		requestData.putValue("TRANS_CHECK", transcheck);
		requestData.putValue("ORIG_TRACE_NO", origtraceno);

		return doTrans(requestData, moduleContext);
	}


	/*************************************
	 * 通联SDK相关
	 */
	private ModuleResult doTrans(final RequestData requestData, final UZModuleContext moduleContext) {

		JSONObject resultJson = doIntentTrans(requestData, moduleContext);
		return new ModuleResult(resultJson);
	}

	/**
	 * Runs one SDK call under lock and always returns a JSON result: the handler's result, a
	 * timeout error from waitBlock, or an error carrying the exception message. For example, a
	 * sale request's BUSINESS_ID string is parsed to an int and used both as the activity request
	 * code and as currentRequestCode.
	 */
	private JSONObject doIntentTrans(final RequestData requestData, final UZModuleContext moduleContext) {
		synchronized (lock) {
			JSONObject resultJson = new JSONObject();
			try {
				JSONObject kmextra = getKmExtra(moduleContext);
				Integer timeout = getTimeout(moduleContext);
				logger.info("通联调用请求", logTag, new JSONObject(requestData.getMap()), null);
				// BUSINESS_ID must be a decimal integer string. A non-numeric value throws
				// NumberFormatException, which the catch turns into an error result before any
				// activity starts.
				int requestCode = Integer.valueOf(requestData.getValue("BUSINESS_ID"));
				currentRequestCode = requestCode;


				Intent intent = new Intent();
				ComponentName componentName = new ComponentName(USDK_PKG,
						USDK_CLS);
				intent.setComponent(componentName);

				Bundle bundle = new Bundle();
				bundle.putSerializable("REQUEST", requestData);
				intent.putExtras(bundle);

				// 清空队列中的其他结果
				if (blockingQueue.size() > 0)
					blockingQueue.clear();

				// The clear before the start matters: a stale result left in the one-slot queue
				// would otherwise be returned to this call or block the handler's offer.
				startActivityForResult(intent, requestCode);
				resultJson = waitBlock(requestCode, timeout);

				try {
					// The caller's kmextra is echoed back in the result, including on a timeout
					// result, but not when an exception replaced the result.
					if (kmextra != null)
						resultJson.put("kmextra", kmextra);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				resultJson = Util.apiJsonResult(RET_ERROR_CODE, e.getMessage(), null);
			} finally {
				logger.info("通联调用返回", logTag, resultJson, logTag);
				return resultJson;
			}
		}
	}

	private JSONObject getKmExtra(final UZModuleContext moduleContext) {
		return moduleContext.optJSONObject("kmextra");
	}

	/**
	 * Timeout in seconds for waitBlock. Null, zero or negative values fall back to
	 * waitBlockTimeout. Example: timeout 0 gives 60, and timeout 30 gives 30.
	 */
	private Integer getTimeout(final UZModuleContext moduleContext) {
		Integer timeout = moduleContext.optInt("timeout");
		if (timeout == null || timeout <= 0)
			timeout = waitBlockTimeout;
		return timeout;
	}

	/**
	 * Waits for the handler's result, then waits up to 100 ms more to remove one extra item, so a
	 * late duplicate does not remain for the next call. On timeout or interrupt it returns an
	 * error naming the request code. Example: requestCode 998 with no result after 60 s yields the
	 * message "998等待超时".
	 */
	private JSONObject waitBlock(int requestCode, Integer timeout) {
		JSONObject resultJson;
		try {
			resultJson = blockingQueue.poll(timeout, TimeUnit.SECONDS);
			// 再取一级保证空
			blockingQueue.poll(100, TimeUnit.MILLISECONDS);
			if (resultJson != null)
				return resultJson;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		resultJson = Util.apiJsonResult(RET_ERROR_CODE, requestCode + "等待超时", null);
		return resultJson;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Printer activity codes go to the Km handler, which reads plain extras. All other codes
		// are parsed as SDK ResponseData.
		if (ALL_KM_REQUEST_CODE.contains(requestCode))
			_onActivityResultKm(requestCode, resultCode, data);
		else
			_onActivityResultUSDK(requestCode, resultCode, data);

	}

	/**
	 * 处理K米打印界面的返回结果
	 */
	private void _onActivityResultKm(int requestCode, int resultCode, Intent data) {
		JSONObject resultJson = new JSONObject();
		// 非当前请求时不通知结果
		boolean notifyResult = true;
		try {

			Bundle bundle = (data == null ? null : data.getExtras()); // 参数Bundle
			// Result codes not matched below are reported as a failure.
			switch (resultCode) {
				case Activity.RESULT_OK:
					if (data == null) {
						throw new Exception("no data provided");
					}

					if (bundle == null) {
						throw new Exception("no extras provided");
					}

					// Every extra returned by the printer activity is copied as-is into the
					// success result map.
					Map<String, Object> result = new HashMap<String, Object>();
					for (String key : bundle.keySet()) {
						result.put(key, bundle.get(key));
					}
					// 非当前请求，直接返回，不通知结果
					if (requestCode != currentRequestCode) {
						logger.info("K米回包数据接收-两次操作不一致，直接返回，不需要通知结果", logTag, result, null);
						notifyResult = false;
						return;
					}

					logger.info("K米接收回包数据", logTag, result, null);
					// A success reaches the waiting call only through the offer in the finally
					// block.
					resultJson = Util.apiJsonSuccResult(result);

					break;
				case Activity.RESULT_CANCELED:
					// "取消"
					String reason = "";
					// Without a bundle or a reason the reason stays "", which is non-null, so the
					// cancel is still reported as a failure.
					if (bundle != null) {
						reason = bundle.getString("reason", "");
					}
					if (reason != null)
						throw new Exception("K米返回交易取消:" + reason);

					break;
				case -2:
					// A null bundle here throws and is reported through the generic catch below as
					// a failure, as is a missing reason.
					reason = bundle.getString("reason", "");
					if (reason != null)
						throw new Exception("K米返回交易失败:" + reason);

					break;
				default:
					throw new Exception("K米返回未知结果:" + resultCode);

			}
		} catch (JSONException e) {
			resultJson = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
			e.printStackTrace();

		} catch (Exception e) {
			resultJson = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
			e.printStackTrace();
		} finally {

			// Runs for every outcome except the early return for a mismatched request code. Each
			// failure for the current code is therefore also delivered and ends the wait before
			// its timeout.
			if (notifyResult && blockingQueue != null) {
				logger.info("K米回包数据通知", logTag, requestCode + ":" + resultJson.toString(), null);
				blockingQueue.offer(resultJson);
			}
		}
	}


	/**
	 * Parses the SDK's ResponseData from the RESPONSE extra. Success requires a result code of
	 * exactly 0 and a REJCODE equal to RET_REJCODE; otherwise the result becomes an error carrying
	 * REJCODE_CN. A null intent or missing extras throws before the request code is compared, so
	 * that error is delivered to whichever call is waiting.
	 */
	private void _onActivityResultUSDK(int requestCode, int resultCode, Intent data) {
		JSONObject resultJson = new JSONObject();
		// 非当前请求时不通知结果
		boolean notifyResult = true;

		try {


			if (data == null) {
				throw new Exception("no data provided");
			}

			// 回包Bundle
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				throw new Exception("no extras provided");
			}

			// A late result for a different code is still parsed and logged but not offered. If it
			// lacks RESPONSE, getMap throws before notifyResult is cleared, so the catch delivers
			// an error instead.
			if (requestCode != currentRequestCode) {
				ResponseData responseData = (ResponseData) bundle.getSerializable("RESPONSE");
				resultJson = Util.apiJsonSuccResult(Util.transfromUpperCase(responseData.getMap()));
				logger.info("通联回包数据接收-两次操作不一致，直接返回，不需要通知结果", logTag, resultJson, null);
				notifyResult = false;
				return;
			}

			ResponseData responseData = (ResponseData) bundle.getSerializable("RESPONSE");
			String rejcode = responseData.getValue("REJCODE");
			Map<String, Object> result = Util.transfromUpperCase(responseData.getMap());
			// Only transaction-info queries get the paychannel field, set to payChannel.
			if (requestCode == Integer.valueOf(Busi_Data.BUSI_MANAGER_GET_TRANS_INFO))
				result.put("paychannel", payChannel);

			resultJson = Util.apiJsonSuccResult(result);
			logger.info("通联回包数据接收", logTag, requestCode + ":" + resultJson.toString(), null);

			// Checked after logging, so the full response is logged even when the call is reported
			// as failed. A null REJCODE throws here and is reported through the catch.
			if (resultCode != 0 || !rejcode.equals(RET_REJCODE)) {
				resultJson = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + responseData.getValue("REJCODE_CN"), null);
			}
		} catch (JSONException e) {
			resultJson = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
			e.printStackTrace();
		} catch (Exception e) {
			resultJson = Util.apiJsonResult(RET_ERROR_CODE, requestCode + ":交易失败:" + e.getMessage(), null);
			e.printStackTrace();
		} finally {
			if (notifyResult && blockingQueue != null) {
				logger.info("通联回包数据通知", logTag, requestCode + ":" + resultJson.toString(), null);
				blockingQueue.offer(resultJson);
			}
		}
	}

	/*************************************
	 * 多联打印
	 * *********************************/
	private List<Object> transMultiPrintContent(final JSONArray jsonArray) {
		return Util.jsonArrayToList(jsonArray);
	}


	/**
	 * Turns one page's rows into SDK print lines. Each row must be a string-to-string HashMap from
	 * Util.jsonArrayToList, with text, url, bold, size, locate and qrcode all optional. A
	 * non-numeric bold, size, locate or QR size throws NumberFormatException out of this method.
	 */
	private List<RequestData> transPrintContent(final JSONArray jsonArray) {
		// 转换解析
		List<Object> contentList = Util.jsonArrayToList(jsonArray);
		// 转化打印对象
		List<RequestData> printContent = new ArrayList<RequestData>();
		for (int i = 0; i < contentList.size(); i++) {

			RequestData pMap = new RequestData();
			HashMap<String, String> cMap = (HashMap<String, String>) contentList.get(i);

			String text = null;
			Bitmap bitmap = null;
			// Defaults used when a row omits them: locate 3, size 24, bold 0.
			int align = 3;
			int bold = 0;
			int size = 24;

			if (cMap.containsKey("text"))
				text = cMap.get("text");

			if (cMap.containsKey("url"))
				bitmap = Util.getLocalOrNetBitmap(cMap.get("url"));
			if (cMap.containsKey("bold"))
				bold = Integer.valueOf(cMap.get("bold"));
			if (cMap.containsKey("size"))
				size = Integer.valueOf(cMap.get("size"));
			if (cMap.containsKey("locate"))
				align = Integer.valueOf(cMap.get("locate"));

			// A qrcode replaces any image loaded from url. If creating the QR image fails, the url
			// image, if any, is kept.
			if (cMap.containsKey("qrcode")) {
				String qrcode = cMap.get("qrcode");
				int w = 192;
				int h = 192;
				// A custom size needs both qrcode_w and qrcode_h. With only one of them, 192 by
				// 192 is used.
				if (cMap.containsKey("qrcode_w") && cMap.containsKey("qrcode_h")) {
					w = Integer.valueOf(cMap.get("qrcode_w"));
					h = Integer.valueOf(cMap.get("qrcode_h"));
				}
				String pathname = getRandFileName(makeRealPath("fs://data/kmqrcode"), "jpeg");
				if (QRCodeUtil.createQRImage(qrcode, w, h, null, pathname)) {
					bitmap = Util.getLocalOrNetBitmap("file://" + pathname);
				}
				new File(pathname).delete();
			}


			if (text != null)
				pMap.putValue("PRINT_APPEND_TEXT", text);

			if (bitmap != null) {
				ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
				// Every picture is re-encoded as JPEG at quality 0 and sent as a Base64 string.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bitmapStream);
				String pic = Base64.encodeToString(bitmapStream.toByteArray(), Base64.DEFAULT);
				pMap.putValue("PRINT_APPEND_PIC", pic);
			}

			// Locate, size and bold are written for every row, even a row with neither text nor
			// picture.
			pMap.putValue("PRINT_APPEND_LOCATE", align); // 对齐方式
			pMap.putValue("PRINT_APPEND_SIZE", size); //大小
			pMap.putValue("PRINT_APPEND_BOLD", bold);    // 是否粗体
			printContent.add(pMap);
		}
		return printContent;
	}

	/**
	 * Creates the directory if it is missing and returns a path built from a six-digit random
	 * number passed through Util.getTransCheck.
	 */
	private String getRandFileName(String filePath, String suffix) {
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Math.random() lies in [0,1), so (r*9+1)*100000 lies in [100000, 1000000), and the cast
		// yields 100000 to 999999. For example, r=0.5 gives 550000.
		int rannum = (int) ((Math.random() * 9 + 1) * 100000); // 获取6位随机数
		return filePath + "/" + Util.getTransCheck(rannum + "") + "." + suffix;
	}


	////////////////// auth  ///////////////////

	@Override
	public ModuleResult jsmethod_sale_bank_auth_sync(UZModuleContext moduleContext) {

		final Integer amount = moduleContext.optInt("amount");
		final String memo = moduleContext.optString("memo");
		final String transcheck = moduleContext.optString("transcheck");
		final String printcontent = moduleContext.optString("printcontent", "");
		final String newAmount = Util.zerofilling(amount);

		final RequestData requestData = new RequestData();
		// Same request as jsmethod_sale_bank_sync but with the auth business id; ORDER_NO again
		// reuses transcheck.
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_SIMPLE_ORDER_AUTH_BANK);
		requestData.putValue("AMOUNT", newAmount);
		requestData.putValue("MEMO", memo);
		requestData.putValue("TRANS_CHECK", transcheck);
		requestData.putValue("ORDER_NO", transcheck);
		requestData.putValue("PAGE_APPEND_CONTENT", printcontent);

		return doTrans(requestData, moduleContext);
	}

	@Override
	public ModuleResult jsmethod_void_bank_auth_sync(UZModuleContext moduleContext) {
		final Integer amount = moduleContext.optInt("amount");
		final String origauthno = moduleContext.optString("origauthno");
		final String origdate = moduleContext.optString("origdate");
		final String transcheck = moduleContext.optString("transcheck");
		final String newAmount = Util.zerofilling(amount);

		final RequestData requestData = new RequestData();
		// The fields sent match the auth-complete request below; only BUSINESS_ID differs.
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_AUTH_VOID_BANK);
		requestData.putValue("AMOUNT", newAmount);
		requestData.putValue("ORIG_AUTH_NO", origauthno);
		requestData.putValue("ORIG_DATE", origdate);
		requestData.putValue("TRANS_CHECK", transcheck);
		return doTrans(requestData, moduleContext);
	}

	@Override
	public ModuleResult jsmethod_sale_bank_auth_complete_sync(UZModuleContext moduleContext) {
		final Integer amount = moduleContext.optInt("amount");
		final String origauthno = moduleContext.optString("origauthno");
		final String origdate = moduleContext.optString("origdate");
		final String transcheck = moduleContext.optString("transcheck");
		final String newAmount = Util.zerofilling(amount);

		final RequestData requestData = new RequestData();
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_AUTH_CM_BANK);
		requestData.putValue("AMOUNT", newAmount);
		requestData.putValue("ORIG_AUTH_NO", origauthno);
		requestData.putValue("ORIG_DATE", origdate);
		requestData.putValue("TRANS_CHECK", transcheck);
		return doTrans(requestData, moduleContext);
	}

	@Override
	public ModuleResult jsmethod_void_bank_auth_complete_sync(UZModuleContext moduleContext) {
		final Integer amount = moduleContext.optInt("amount");
		final String origtraceno = moduleContext.optString("origtraceno");
		final String transcheck = moduleContext.optString("transcheck");
		final String newAmount = Util.zerofilling(amount);

		final RequestData requestData = new RequestData();
		// Names the original by trace number only, with the same fields as
		// jsmethod_void_bank_sync.
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_AUTH_CM_VOID_BANK);
		requestData.putValue("AMOUNT", newAmount);
		requestData.putValue("ORIG_TRACE_NO", origtraceno);
		requestData.putValue("TRANS_CHECK", transcheck);

		return doTrans(requestData, moduleContext);
	}

    /*
     * 获取有码通联POS基础参数
     * */
	public ModuleResult jsmethod_get_all_usdk_para_sync(UZModuleContext moduleContext) {

		final RequestData requestData = new RequestData();
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_SERVICE_GETPARA);
		return doTrans(requestData, moduleContext);
	}

    /*
     * 设置无码通联pos关闭冲正
     * */
	public ModuleResult jsmethod_close_reserve_sync(UZModuleContext moduleContext) {

		final RequestData requestData = new RequestData();
		requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_MANAGER_SERVICE_SETPARA);
		// USDK_PARA is a JSON string with quoted keys, unlike the unquoted BUS_INFO in
		// jsmethod_get_trans_info_sync.
		requestData.putValue("USDK_PARA", "{\"IS_ORDER_REVERSE\":0}");
		return doTrans(requestData, moduleContext);
	}

	@Override
	public ModuleResult jsmethod_logout(UZModuleContext moduleContext) {
		// Returns null rather than a ModuleResult, and makes no SDK call.
		return null;
	}
}
