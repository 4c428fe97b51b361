/*
 * Persists the passport SDK's user record through UserRecordOperator. load rebuilds the latest
 * active user, and save routes writes through a looper thread into an asynchronous database task.
 */
package com.iqiyi.vr.common.passport;

import android.content.Context;
import android.os.Looper;

import com.iqiyi.passportsdk.api.UserStore;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.vr.common.handler.LooperHandler;

import org.velreren.basecore.db.DbTask;
import org.velreren.basecore.db.AsyncTasks;

public class QiyiVRUserCache implements UserStore {

    private UserRecordOperator mUserOp;

    public QiyiVRUserCache(Context context) {
        mUserOp = new UserRecordOperator(context);
    }

    @Override
    public UserInfo load() {
        // The result is dereferenced at once, so getLatestActiveUser must not return null.
        UserInfo userInfo = mUserOp.getLatestActiveUser();
        if ( userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN )
        {
            if (userInfo.getLoginResponse() != null )
            {
                // A logged-in user gets its auth value back from the cookie_qencry field of the
                // stored login response. If no response is stored, the auth field is left
                // unchanged.
                userInfo.setAuth(userInfo.getLoginResponse().cookie_qencry);
            }
        }
        else
        {
            // A user who is not logged in is replaced by a new UserInfo that carries only the
            // account, last icon and area code. This allows for pre-filling the login screen
            // without exposing other fields of the old session.
            UserInfo tempUserInfo = new UserInfo();
            tempUserInfo.setUserAccount(userInfo.getUserAccount());
            tempUserInfo.setLastIcon(userInfo.getLastIcon());
            tempUserInfo.setAreaCode(userInfo.getAreaCode());
            userInfo = tempUserInfo;
        }
        return userInfo;
    }

    @Override
    public void save(final UserInfo user) {

        // Threads without a looper hand the save over to the main thread
        if (Looper.myLooper() == null) {
            // Posting to the main looper means save_ then runs on a thread that has a looper.
            new LooperHandler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    save_(user);
                }
            });

        } else {
            save_(user);
        }
    }

    private void save_(final UserInfo user) {
        // save returns once the task is posted. The write itself happens in the task's
        // doInBackground, not on the caller's stack.
        AsyncTasks.post(new DbTask(null) {
            @Override
            protected void doInBackground() {
                mUserOp.saveOrUpdate(user);
            }
        });
    }

}
