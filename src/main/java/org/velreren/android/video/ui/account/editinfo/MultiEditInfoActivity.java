/*
 * Hosts the profile-editing fragments in one container and opens with a NameIconEditFragment that
 * is not added to the back stack. showFragment replaces the container's content and records the
 * fragment as current. onKeyDown uses that record to decide how the back key is handled.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.LayoutRes;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class MultiEditInfoActivity extends AccountBaseActivity{
    
    private Fragment currentFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.psdk_fragments);
        
        showFragment(new NameIconEditFragment(), "MultiEditInfoNameIconUI", false);
    }

    public void showFragment(Fragment fragment, String TAG, boolean isAddStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever is in the container, and addToBackStack lets the back key
        // restore it.
        ft.replace(IdRes.container, fragment, TAG);
        if(isAddStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
        this.currentFragment = fragment;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // While the recorded fragment is a NameIconEditFragment, back opens its exit dialog and is
        // consumed, so the activity does not close directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment instanceof NameIconEditFragment) {
            ((NameIconEditFragment)currentFragment).showExitDialog();
            result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
