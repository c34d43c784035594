/*
 * Lets the user take a photo or pick one from the gallery, crops it to a 400 by 400 square and
 * hands it to WinkComposeScreen as a custom wink. A camera capture is written to the file from
 * Utils.getTempFile, then onActivityResult runs the crop action on that file and reads the bitmap
 * from the "data" extra. Gallery picks ask the picker to crop, and the result is read from the
 * temp file, then the extras, then the content URI. The captured file lives in a static field and
 * in the saved instance state so the crop step can still find it after recreation.
 */
package com.melbevik.winkaway.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.melbevik.winkaway.R;
import com.melbevik.winkaway.utils.Utils;

import java.io.File;

public class CameraAndGalleryScreen extends Activity
{
    /**
     * The three request codes only need to differ from one another; onActivityResult dispatches on
     * them.
     */
    private static final int CAMERA_REQUEST_CODE = 14;
    private static final int GALLERY_REQUEST_CODE = 12;
    private static final int CROP_REQUEST_CODE = 16;
    /**
     * Static, so the value outlives one activity instance; onCreate also restores it from the
     * saved bundle.
     */
    private static File capturedImageFile = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Despite the key name, the bundle holds a plain file path, written by
        // onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("cameraImageUri") != null)
        {
            capturedImageFile = new File(savedInstanceState.getString("cameraImageUri"));
        }
        
        setContentView(R.layout.layout_camera_and_gallery);
        
        Utils.setStateListSelector((ImageView) findViewById(R.id.backNavigation), R.drawable.back_navigation, R.drawable.back_navigation_click);
        Utils.setStateListSelector((ImageView) findViewById(R.id.camera), R.drawable.camera_icon, R.drawable.camera_icon_click);
        Utils.setStateListSelector((ImageView) findViewById(R.id.gallery), R.drawable.gallery_icon, R.drawable.gallery_icon_click);
        
        super.onCreate(savedInstanceState);
    }
    
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.backNavigation :
                finish();
            break;
            
            case R.id.camera :
                if (Utils.getTempFile().exists())
                {
                    Utils.getTempFile().delete();
                }
                
                // The crop step later uses this reference rather than calling getTempFile again.
                capturedImageFile = Utils.getTempFile();
                
                Intent intentFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedImageFile));
                intentFromCamera.putExtra("return-data", true);
                startActivityForResult(intentFromCamera, CAMERA_REQUEST_CODE);
            break;
            
            case R.id.gallery :
                
                // Deleting first matters: onActivityResult decodes this file before trying any
                // other source, so a leftover image from an earlier pick would be returned in
                // place of the new one.
                if (Utils.getTempFile().exists())
                {
                    Utils.getTempFile().delete();
                }
                
                // Pre-Honeycomb devices pick through GET_CONTENT with crop extras
                if (Build.VERSION.SDK_INT < 11)
                {
                    Intent intentGallery = new Intent();
                    intentGallery.setType("image/*");
                    intentGallery.setAction(Intent.ACTION_GET_CONTENT);
                    intentGallery.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Utils.getTempFile()));
                    intentGallery.putExtra("return-data", true);
                    intentGallery.putExtra("crop", "true");
                    // An aspect of 100 by 100 asks for a square crop, scaled to a 400 by 400 pixel
                    // output.
                    intentGallery.putExtra("aspectX", 100);
                    intentGallery.putExtra("aspectY", 100);
                    intentGallery.putExtra("scale", true);
                    intentGallery.putExtra("outputX", 400);
                    intentGallery.putExtra("outputY", 400);
                    intentGallery.putExtra("noFaceDetection", true);
                    startActivityForResult(intentGallery, GALLERY_REQUEST_CODE);
                }
                else
                {
                    // From API 11 on, ACTION_PICK on external image media is used with the same
                    // crop extras, minus noFaceDetection.
                    Intent intent_gallery = new Intent (Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent_gallery.setType("image/*"); 
                    intent_gallery.putExtra("return-data", true);
                    intent_gallery.putExtra("crop", "true");
                    intent_gallery.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Utils.getTempFile()));
                    intent_gallery.putExtra("aspectX", 100);
                    intent_gallery.putExtra("aspectY", 100);
                    intent_gallery.putExtra("scale", true);
                    intent_gallery.putExtra("outputX", 400);
                    intent_gallery.putExtra("outputY", 400);
                    startActivityForResult(intent_gallery, GALLERY_REQUEST_CODE);
                }
            break;
            
            default :
            
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results skip all handling and only reach super, leaving the user on
        // this screen.
        if (resultCode == Activity.RESULT_OK)
        {
            if (GALLERY_REQUEST_CODE == requestCode)
            {
                if (data != null)
                {
                    File tempFile = Utils.getTempFile();
                    // decodeFile returns null when the file is missing or cannot be decoded, which
                    // moves on to the next source.
                    Bitmap retrivedImageBitmap = BitmapFactory.decodeFile(tempFile.getPath());
                    
                    if(retrivedImageBitmap == null)
                    {
                        if(data.getExtras() != null)
                        {
                            retrivedImageBitmap = data.getExtras().getParcelable("data");
                        }
                    }
                    
                    // fall back to a thumbnail built from the picked content URI
                    if(retrivedImageBitmap == null)
                    {
                        if(data.getData() != null)
                        {
                            // The content URI is first turned into a file path by Utils, and the
                            // thumbnail is built from that path.
                            retrivedImageBitmap = Utils.getThumbnailFromUri(this, Utils.getOriginalFilePathFromImageContentPath(this, data.getData()), 1); 
                        }
                    }

                    // Runs even when every source failed, so setWinkImage can receive a null
                    // bitmap.
                    setWinkImage(retrivedImageBitmap);
                }
            }
            else if (CAMERA_REQUEST_CODE == requestCode)
            {
                // Without a remembered capture file there is nothing to crop, and the camera
                // result is dropped.
                if (capturedImageFile != null)
                {
                    // The cropped bitmap comes back under CROP_REQUEST_CODE, where the "data"
                    // extra is read.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Uri.fromFile(capturedImageFile), "image/*");
                    intent.putExtra("aspectX", 100);
                    intent.putExtra("aspectY", 100);
                    intent.putExtra("scale", true);
                    intent.putExtra("outputX", 400);
                    intent.putExtra("outputY", 400);
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, CROP_REQUEST_CODE);
                }
            }
            else if(CROP_REQUEST_CODE == requestCode)
            {
                if (data != null)
                {
                    // A result without the "data" extra gives no bitmap and is dropped.
                    Bitmap retrivedImageBitmap = data.getParcelableExtra("data");
                    
                    if (retrivedImageBitmap != null)
                    {
                        setWinkImage(retrivedImageBitmap);
                    }
                }
            }
        }
        
        // super runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * The compose screen gets a fixed marker string rather than a path, plus IS_CUSTOM_WINK; the
     * bitmap itself goes through Utils.saveTemporaryCropedImage, which runs before the compose
     * screen is started.
     */
    private void setWinkImage(Bitmap retrivedImageBitmap)
    {
        Intent winkComposeScreen = new Intent(this, WinkComposeScreen.class);
        winkComposeScreen.putExtra("WINK_RESOURCE_ID_NAME_OR_PATH", "IMAGE_WINK_RESOURCE_ID");
        winkComposeScreen.putExtra("IS_CUSTOM_WINK", true);
        Utils.saveTemporaryCropedImage(this, retrivedImageBitmap);
        startActivity(winkComposeScreen);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Only a started camera capture needs saving; gallery results read getTempFile directly.
        if (capturedImageFile != null)
        {
            outState.putString("cameraImageUri", capturedImageFile.getPath());
        }
        
        super.onSaveInstanceState(outState);
    }

}
