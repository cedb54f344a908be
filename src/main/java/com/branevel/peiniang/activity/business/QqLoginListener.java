/*
 * Receives the QQ SDK's user-info reply and passes the nickname, with the openId already stored on
 * BusinessThirdLogin, to that activity's loginThirdParty.
 */
package com.branevel.peiniang.activity.business;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener
{
    final BusinessThirdLogin activity;

    QqLoginListener(BusinessThirdLogin activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    public void onComplete(Object obj)
    {
        // If the nickname key is missing or reading it fails, no login is started; cancel and
        // error do nothing either.
        JSONObject object = (JSONObject) obj;
        if (object.has("nickname"))
        {
            try
            {
                String nickname = object.getString("nickname");
                activity.loginThirdParty(activity.openId, nickname);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(UiError uiError)
    {
    }
}
