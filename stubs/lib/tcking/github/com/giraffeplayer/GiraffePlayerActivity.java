// Stand-in for GiraffePlayer's player screen (tcking/GiraffePlayer, not served by any registry):
// a full-screen Activity that plays the "url" extra, if any, in a plain VideoView.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class GiraffePlayerActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
