/*
 * Persists one subcategory row through ActiveAndroid, linked to its parent through CategoryId, the
 * row id of a Categories record. HomeScreen selects rows by that id and by the DeleteStatus column
 * to build its tabs.
 */
package com.melbevik.winkaway.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.melbevik.winkaway.dataholders.DeleteStatus;
import com.melbevik.winkaway.dataholders.DownloadStatus;

import java.util.Date;

@Table(name = "SubCategory")
public class SubCategory extends Model 
{
	@Column(name = "SubCategoryName")
	public String SubCategoryName;
	
	@Column(name = "CategoryId")
	public long CategoryId = 0;
	
	@Column(name = "isCustomWinkSubCategory")
	public boolean isCustomWinkSubCategory = false;
	
	@Column(name = "LastVisitedTime")
    public Date LastVisitedTime = new Date(0);
    
    @Column(name = "LastSyncedTime")
    public Date LastSyncedTime = new Date(0);
	
	@Column(name = "DeleteStatus")
	public int deleteStatus = DeleteStatus.IS_IN_ACTIVE.getStatusCode();
	
	/**
	 * The column is named SubCategoryStatus, not CategoryStatus as in Categories, so queries must
	 * use this name.
	 */
	@Column(name = "SubCategoryStatus")
    public int SubCategoryStatus = DownloadStatus.IS_NOT_DOWNLOADED.getStatusCode();
}
