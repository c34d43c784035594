/*
 * Persists one wink picture through ActiveAndroid, tied to a category and subcategory by row id,
 * and draws it into an ImageView from either a file path or a drawable name.
 */
package com.melbevik.winkaway.models;

import android.net.Uri;
import android.widget.ImageView;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.melbevik.winkaway.utils.Utils;

import java.util.Date;

@Table(name = "WinkImage")
public class WinkImage extends Model
{
    /**
     * Boxed Long and Boolean fields can be left null, unlike the primitive CategoryId in
     * SubCategory.
     */
    @Column(name = "CategoryId")
    public Long CategoryId;
    
    @Column(name = "SubCategoryId")
    public Long SubCategoryId;
    
    @Column(name = "WinkNameOrPath")
    public String WinkNameOrPath = "ic_launcher";
    
    @Column(name = "isQuickWink")
    public Boolean isQuickWink = true;
    
    @Column(name = "LastVisitedTime")
    public Date LastVisitedTime = new Date(0);
    
    @Column(name = "IsDeleted")
    public Boolean IsDeleted = false;
    
    /**
     * Holds the time the object was constructed until a value is assigned.
     */
    @Column(name = "UpdatedAt")
    public Date UpdatedAt = new Date();
    
    /**
     * Same "/data/" test as Categories: a path becomes a file URI, anything else a drawable name.
     */
    public void setWinkImage (ImageView imageView)
    {
        if (WinkNameOrPath.contains("/data/"))
        {            
            imageView.setImageURI(Uri.parse(WinkNameOrPath));
        }
        else
        {
            imageView.setImageResource(Utils.getResId(getContext(), WinkNameOrPath));
        }
    }
}
