/*
 * Persists a category row through ActiveAndroid and draws its icon, preview and status badge into
 * an ImageView. Each image field holds either a file path, recognised by containing "/data/", or a
 * drawable resource name that defaults to "ic_launcher", and both image setters branch on that
 * test. The status badge depends on CategoryStatus and, past the first check, on
 * WinkBoxManager.subCategoriesHasUpdate for this row id.
 */
package com.melbevik.winkaway.models;

import android.net.Uri;
import android.widget.ImageView;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.melbevik.winkaway.R;
import com.melbevik.winkaway.dataholders.DeleteStatus;
import com.melbevik.winkaway.dataholders.DownloadStatus;
import com.melbevik.winkaway.managers.WinkBoxManager;
import com.melbevik.winkaway.utils.Utils;

import java.util.Date;

@Table(name = "Categories")
public class Categories extends Model
{
    @Column(name = "CategoryName")
    public String CategoryName;
    
    @Column(name = "CategoryIconNameOrPath")
    public String CategoryIconNameOrPath = "ic_launcher";
    
    @Column(name = "CategoryPreviewIconPath")
    public String CategoryPreviewIconPath = "ic_launcher";
    
    /**
     * Both time columns default to the epoch (time zero) until something sets them.
     */
    @Column(name = "LastVisitedTime")
    public Date LastVisitedTime = new Date(0);
    
    @Column(name = "LastSyncedTime")
    public Date LastSyncedTime = new Date(0);
    
    @Column(name = "DeleteStatus")
    public int deleteStatus = DeleteStatus.IS_IN_ACTIVE.getStatusCode();
    
    @Column(name = "CategoryStatus")
    public int CategoryStatus = DownloadStatus.IS_NOT_DOWNLOADED.getStatusCode();
    
    /**
     * A value containing "/data/" is loaded as a file URI; any other value is turned into a
     * resource id by Utils.getResId and set as a drawable.
     */
    public void setCategoryIcon (ImageView imageView)
    {
        if (CategoryIconNameOrPath.contains("/data/"))
        {
            imageView.setImageURI(Uri.parse(CategoryIconNameOrPath));
        }
        else
        {
            imageView.setImageResource(Utils.getResId(getContext(), CategoryIconNameOrPath));
        }
    }
    
    public void setCategoryPreviewImage (ImageView imageView)
    {
        if (CategoryPreviewIconPath.contains("/data/"))
        {
            imageView.setImageURI(Uri.parse(CategoryPreviewIconPath));
        }
        else
        {
            imageView.setImageResource(Utils.getResId(getContext(), CategoryPreviewIconPath));
        }
    }
    
    /**
     * Not downloaded or disabled by the user shows the preview button; a pending update here, or a
     * true result from subCategoriesHasUpdate, shows the update button; anything else clears the
     * image, since resource id 0 sets no drawable. subCategoriesHasUpdate runs only when the first
     * test fails.
     */
    public void setCategoryStatusImage (ImageView imageView)
    {
        if (this.CategoryStatus == DownloadStatus.IS_NOT_DOWNLOADED.getStatusCode()
                || this.CategoryStatus == DownloadStatus.IS_DOWNLOADED_BUT_DISABLE_BY_USER.getStatusCode())
        {
            imageView.setImageResource(R.drawable.preview_btn);
        }
        else if (this.CategoryStatus == DownloadStatus.IS_NEED_UPDATE.getStatusCode() || WinkBoxManager.subCategoriesHasUpdate(this.getId())) // checking for sub categories updates also
        {
            imageView.setImageResource(R.drawable.update_btn);
        }
        else
        {
            imageView.setImageResource(0);
        }
    }
}
