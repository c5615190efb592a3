/*
 * Gson maps the nested response keys onto these classes; result and data stay null when their keys
 * are missing.
 */
package com.welnelio.newyellowpage.model;

import java.util.List;

/**
 * 股票行情接口的返回：{"result":{"data":[...]}}，由 Gson 填充。
 */
public class StockResultModel {

	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {

		private List<StockModel> data;

		public List<StockModel> getData() {
			return data;
		}
	}

}
