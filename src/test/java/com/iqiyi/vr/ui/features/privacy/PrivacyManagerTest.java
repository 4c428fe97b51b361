package com.iqiyi.vr.ui.features.privacy;

import com.iqiyi.vr.ui.features.privacy.policy.PrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The splash screen's privacy rules: asked on the first start, remembered once agreed, asked again
 * only when the service names a newer policy.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {

    @Test
    public void agreementIsRememberedAndAskedAgainOnlyForANewerPolicy() {
        PrivacyManager manager = new PrivacyManager(RuntimeEnvironment.getApplication());
        assertTrue(manager.isFirstLaunch());

        manager.recordAgreement(true);
        PrivacyManager later = new PrivacyManager(RuntimeEnvironment.getApplication());
        assertFalse(later.isFirstLaunch());
        assertFalse(later.needsPolicyAgreement());

        later.updatePolicyVersion("2018-10-31 00:00:00", true);
        assertFalse(later.needsPolicyAgreement());
        later.updatePolicyVersion("", true);
        assertFalse(later.needsPolicyAgreement());
        later.updatePolicyVersion("2019-05-01 00:00:00", false);
        assertFalse(later.needsPolicyAgreement());

        later.updatePolicyVersion("2020-01-01 00:00:00", true);
        assertTrue(later.needsPolicyAgreement());
        later.recordAgreement(false);
        assertFalse(later.needsPolicyAgreement());
    }
}
