/*
 * Shows photos from a list handed in through the launching intent, one at a time, starting at a
 * given index, and steps through them with horizontal swipes. onCreate reads the list and start
 * index and loads the first image through the shared Picasso instance. onTouchEvent remembers the
 * touch's x on press and compares it on release to move the index forward or back. The index stays
 * within 0 to size minus one, and a swipe past either end leaves it unchanged.
 */
package ixmeto.uco.co.il.yelowpages;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.model.Photo;
import ixmeto.uco.co.il.yelowpages.util.PicassoCacheManager;

public class GalleryActivity extends Activity {

    private Cursor cursor;
    private int columnIndex;
    private int position = 0;
    /**
     * Static, so every instance of the activity shares it, and each onCreate resets it from the
     * new extras.
     */
    private static int size = 0;
    private static int currentPosition = -1;
    private PicassoCacheManager pcm;
    private static List<Photo> photos;
    ImageSwitcher imageSwitcher;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Bundle extras = getIntent().getExtras();

        photos = extras.getParcelableArrayList("photos_key");
        // If the key is missing, the gallery starts at the first photo.
        currentPosition = extras.getInt("nubmer_photo_key", 0);
        position = currentPosition;

        size = photos.size();

       imageSwitcher = this.findViewById(R.id.imageSwitcher);
        imageView = this.findViewById(R.id.imageView);
        pcm= PicassoCacheManager.getInstance(getApplicationContext());
        // The list must not be empty and the start index must be below its size, or this throws.
        String pic =photos.get(position).getPic();
        pcm.getPicasso().load(pic).into(imageView);

    }

    float initialX;

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            // when user first touches the screen we get the x coordinate
            case MotionEvent.ACTION_DOWN: {
                initialX = touchevent.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float finalX = touchevent.getX();
                // A right-to-left swipe advances, a left-to-right one steps back, and a tap (no
                // horizontal move) keeps the photo.
                if (initialX > finalX) {
                    position++;
                    if (position >= size) {
                        // At the end, for example with size 3 and position 2, the step to 3 is
                        // undone and nothing reloads.
                        position--;
                    } else {
                        pcm.getPicasso().load(photos.get(position).getPic()).into(imageView);
                        imageSwitcher.showNext();
                    }
                } else if (initialX < finalX) {
                    position--;
                    if (position >= 0 && position< size)  {
                        pcm.getPicasso().load(photos.get(position).getPic()).into(imageView);
                        imageSwitcher.showPrevious();
                    } else {
                        position++;
                    }
                }
                break;
            }

        }
        // Reports the event as not consumed.
        return false;
    }

}
