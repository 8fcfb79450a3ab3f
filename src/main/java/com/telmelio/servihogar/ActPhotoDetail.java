/*
 * Shows one photo in a zoomable PhotoView, decoding the Base64 image string passed under
 * PHOTO_BASE64 into a bitmap.
 */
package com.telmelio.servihogar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import com.github.chrisbanes.photoview.PhotoView;

public class ActPhotoDetail extends AppCompatActivity
{
    /**
     * Despite its value, the extra holds Base64 image data, not a path.
     */
    public static final String PHOTO_BASE64 = "photo_path";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_detail);

        // A missing extra gives null here. If the bytes are not a decodable image, decodeByteArray
        // returns null and the view shows no picture.
        byte[] decodedBytes = Base64.decode(getIntent().getStringExtra(PHOTO_BASE64), Base64.DEFAULT);
        Bitmap photoBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

        PhotoView photoView = (PhotoView) findViewById(R.id.photo);
        photoView.setImageBitmap(photoBitmap);

    }
}
