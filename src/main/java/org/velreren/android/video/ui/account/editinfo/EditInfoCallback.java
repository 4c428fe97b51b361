/*
 * Lets AvatarEditHelper report loading state, picker cancels, nickname edits and new avatar URLs
 * to its screen.
 */
package org.velreren.android.video.ui.account.editinfo;

public interface EditInfoCallback {
    void showLoading();
    void onPickCancelled();
    void hideLoading();
    void onNicknameChanged(String newName);
    void showFallbackAvatar();
    void updateAvatarUrl(String url);
}
