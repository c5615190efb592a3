/*
 * Adds a lookup that resolves a number to a ShopModel. Each call uses a fresh NumberQueryUtil in
 * MODE_DAIL, with the handler's application context and the global application object.
 */
package com.welnelio.newyellowpage.phoneshow;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.model.ShopModel;
import com.welnelio.newyellowpage.service.PhoneStateListenerService;
import com.welnelio.newyellowpage.utils.NumberQueryUtil;

public abstract class AbstractCallActionHandle extends BaseCallActionHandler {

	public AbstractCallActionHandle(PhoneStateListenerService service) {
		super(service);
	}

	protected ShopModel getPhoneNumberInfo(String info) {

		NumberQueryUtil queryUtil = new NumberQueryUtil();
		return queryUtil.queryByNumber(info, context, MyApplication
				.getMyApplication(), NumberQueryUtil.MODE_DAIL);
	}
}
