/*
 * Shows short messages through the custom TipToast, and maps known server error codes to fixed
 * Chinese messages.
 */
package com.eldano.sportsman.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 消息提示工具类
 * 
 * 
 */
public final class ToastHelper {

	/**
	 * Every message uses the TipToast layout, centred vertically, at short duration.
	 */
	public static void showToast(Context context, String message) {
		TipToast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按错误码提示信息，未知错误码返回true
	 */
	public static boolean showErrorCode(Context context, int code) {
		// True means the code was not recognised and nothing was shown. False means a toast was
		// shown.
		boolean unrecognised = false;
		// Codes 1023 to 1026 have no case, so like any other unknown code they reach default and
		// show nothing.
		switch (code) {
		case 1001:
			ToastHelper.showToast(context, "用户名已注册");
			// 用户名已注册
			break;
		case 1002:
			ToastHelper.showToast(context, "验证码不正确");
			// 验证码不正确
			break;
		case 1003:
			ToastHelper.showToast(context, "验证码超时，请重新获取");
			// 验证码超时，请重新获取
			break;
		case 1004:
			ToastHelper.showToast(context, "昵称已被占用");
			// 昵称已被占用
			break;
		case 1005:
			ToastHelper.showToast(context, "用户不存在");
			// 用户不存在
			break;
		case 1006:
			ToastHelper.showToast(context, "密码不正确");
			// 密码不正确
			break;
		case 1007:
			ToastHelper.showToast(context, "用户未登录");
			// 用户未登录
			break;
		case 1008:
			ToastHelper.showToast(context, "对方在你的黑名单中");
			// 对方在你的黑名单中
			break;
		case 1009:
			ToastHelper.showToast(context, "你在对方的黑名单中");
			// 你在对方的黑名单中
			break;
		case 1010:
			ToastHelper.showToast(context, "已经关注");
			// 已经关注
			break;
		case 1011:
			ToastHelper.showToast(context, "已经取消关注");
			// 已经取消关注
			break;
		case 1012:
			ToastHelper.showToast(context, "不是你的照片");
			// 不是你的照片
			break;
		case 1013:
			ToastHelper.showToast(context, "照片已被删除");
			// 照片已被删除
			break;
		case 1014:
			ToastHelper.showToast(context, "已赞");
			// 已赞
			break;
		case 1015:
			ToastHelper.showToast(context, "没有权限");
			// 没有权限
			break;
		case 1016:
			ToastHelper.showToast(context, "最多关注1000人");
			// 最多关注1000人
			break;
		case 1017:
			ToastHelper.showToast(context, "最多关注1000个标签");
			// 最多关注1000个标签
			break;
		case 1018:
			ToastHelper.showToast(context, "对方设置只有关注用户才有权限，你不是他的关注用户");
			// 对方设置只有关注用户才有权限，你不是他的关注用户
			break;
		case 1019:
			ToastHelper.showToast(context, "最多可有1000个搭档");
			// 最多可有1000个搭档
			break;
		case 1020:
			ToastHelper.showToast(context, "对方已经有1000个搭档");
			// 对方已经有1000个搭档
			break;
		case 1021:
			ToastHelper.showToast(context, "已经是搭档");
			// 已经是搭档
			break;
		case 1022:
			ToastHelper.showToast(context, "已经邀请对方为搭档");
			// 已经邀请对方为搭档
			break;
		case 1027:
			ToastHelper.showToast(context, "账号已被封禁");
			// 账号已被封禁
			break;
		case 1028:
			ToastHelper.showToast(context, "手机号不合法");
			// 手机号不合法
			break;
		case 1029:
			ToastHelper.showToast(context, "该手机号发送短信次数过多");
			// 该手机号发送短信次数过多
			break;
		default:
			unrecognised = true;
			break;
		}
		return unrecognised;
	}
}
