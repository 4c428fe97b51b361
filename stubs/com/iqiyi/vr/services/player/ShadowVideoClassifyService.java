// Stand-in for the native video frame classifier (libqiyiplayer), an analyser of decoded frames: it decodes nothing and reports a readable file as a flat video.
package com.iqiyi.vr.services.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(VideoClassifyService.class)
public class ShadowVideoClassifyService {

    // the answer the classifier posts: "left-right mode stereo type", 0 0 for a plain 2D frame;
    // a file it cannot read gets no answer
    @Implementation
    protected void AndroidLitchGetVideoFrame(String filePath, String soPath) {
        if (filePath != null && new File(filePath).canRead()) {
            ShadowMessageService.post("MessageKeyVideoClassify", "0 0");
        }
    }
}
