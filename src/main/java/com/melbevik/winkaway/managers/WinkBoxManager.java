/*
 * Supplies the wink catalogs and the category lists that the app displays, using the ActiveAndroid
 * tables Categories, SubCategory and WinkImage. The six catalog getters refill two shared static
 * lists with fixed resource names, so every call overwrites the list that any earlier call
 * returned. getAllCategoriesList reads the database, builds a list split into header sections and
 * stores it in allCategoriesItems; getFilteredCategoriesList only reads that stored list, so it
 * must run after the list has been built. The other methods are count queries, name-keyed
 * insert-or-update helpers and single-row lookups.
 */
package com.melbevik.winkaway.managers;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.melbevik.winkaway.dataholders.DeleteStatus;
import com.melbevik.winkaway.dataholders.DownloadStatus;
import com.melbevik.winkaway.dataholders.EntryItem;
import com.melbevik.winkaway.dataholders.Item;
import com.melbevik.winkaway.dataholders.SectionItem;
import com.melbevik.winkaway.dataholders.Wink;
import com.melbevik.winkaway.models.Categories;
import com.melbevik.winkaway.models.SubCategory;
import com.melbevik.winkaway.models.WinkImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class WinkBoxManager {
	public static final long NOTHING = -1238546L;
	/**
	 * Shared by all three quick-wink getters. Each getter clears and refills this same instance,
	 * so a reference returned earlier changes when another getter runs.
	 */
	public static List<Wink> allQuickWinks = null;
	/**
	 * Shared by all three custom-wink getters in the same way as allQuickWinks, so only the most
	 * recently requested category's contents are held at any time.
	 */
	public static List<Wink> allCustomWinks = null;
	public static final String IMAGE_WINK_RESOURCE_ID = "IMAGE_WINK_RESOURCE_ID";

	/**
	 * Null until getAllCategoriesList runs; after that it holds a mix of SectionItem headers and
	 * EntryItem rows, which getFilteredCategoriesList filters.
	 */
	public static List<Item> allCategoriesItems = null;

	public static HashMap<Integer, List<Wink>> allQuickWinksHashMap = null;
	public static HashMap<Integer, List<Wink>> allCustomWinksHashMap = null;

	/* get resources */
	public static List<Wink> getAllLoveCategoryQuickWinks() {
		// The list is reused instead of replaced. Clearing it first keeps a second call from
		// appending a second copy of every wink.
		if (allQuickWinks == null) {
			allQuickWinks = new ArrayList<Wink>();
		} else {
			allQuickWinks.clear();
		}
		// Entries keep insertion order, so the order of these add calls is the order of the
		// returned list. Each name is passed unchanged to the Wink constructor.
		allQuickWinks.add(new Wink("candy_pretext_walk"));
		allQuickWinks.add(new Wink("candy_pretext_wywh"));
		allQuickWinks.add(new Wink("candy_heart_ye_quiero"));
		allQuickWinks.add(new Wink("candy_heart_u_i_luv"));
		allQuickWinks.add(new Wink("candy_heart_tumse_pyar_hai"));
		allQuickWinks.add(new Wink("candy_heart_true_love"));
		allQuickWinks.add(new Wink("candy_heart_ti_amo"));
		allQuickWinks.add(new Wink("candy_heart_sweetheart"));
		allQuickWinks.add(new Wink("candy_heart_only_u"));
		allQuickWinks.add(new Wink("candy_heart_luv_u"));
		allQuickWinks.add(new Wink("candy_heart_lets"));
		allQuickWinks.add(new Wink("candy_heart_je_taime"));
		allQuickWinks.add(new Wink("candy_heart_inner_symbol_heart"));
		allQuickWinks.add(new Wink("candy_heart_inner_heart_symbol_infinity"));
		allQuickWinks.add(new Wink("candy_heart_ich_liebe_dich"));
		allQuickWinks.add(new Wink("candy_heart_i_love_you"));
		allQuickWinks.add(new Wink("candy_pretext_me_too"));
		allQuickWinks.add(new Wink("candy_heart_crush_on_u"));
		allQuickWinks.add(new Wink("candy_heart_adore_u"));

		allQuickWinks.add(new Wink("heart_ur_special"));
		allQuickWinks.add(new Wink("heart_sweet_luv"));
		allQuickWinks.add(new Wink("heart_miss_u"));
		allQuickWinks.add(new Wink("heart_kissme"));
		allQuickWinks.add(new Wink("heart_hugs_kisses"));
		allQuickWinks.add(new Wink("heart_huge_me"));
		allQuickWinks.add(new Wink("heart_be_mine"));
		allQuickWinks.add(new Wink("love_qw_you_make_my_heart_bloom"));
		allQuickWinks.add(new Wink("love_qw_love_wings"));
		allQuickWinks.add(new Wink("love_qw_floating_hearts_1"));
		allQuickWinks.add(new Wink("love_qw_i_love_you_1"));
		allQuickWinks.add(new Wink("love_qw_we_together"));
		allQuickWinks.add(new Wink("love_qw_love_1"));

		return allQuickWinks;
	}

	/* get all resources */
	public static List<Wink> getAllLoveCategoryCustomWinks() {
		// Same reuse rule as the quick-wink getters: the existing list is cleared rather than
		// replaced, so callers that hold the earlier reference see the new contents.
		if (allCustomWinks == null) {
			allCustomWinks = new ArrayList<Wink>();
		} else {
			allCustomWinks.clear();
		}

		allCustomWinks.add(new Wink("candy_rose_patel"));
		allCustomWinks.add(new Wink("candy_tree_trunk"));
		allCustomWinks.add(new Wink("candy_roses_heart"));
		allCustomWinks.add(new Wink("candy_half_moon"));
		allCustomWinks.add(new Wink("candy_silohuette_of_hugging"));
		allCustomWinks.add(new Wink("cofee_mug_red"));
		allCustomWinks.add(new Wink("candy_red_rose"));
		allCustomWinks.add(new Wink("candy_parachute"));
		allCustomWinks.add(new Wink("candy_love_letter"));
		allCustomWinks.add(new Wink("candy_love_key"));
		allCustomWinks.add(new Wink("candy_floating_hearts_from_letter"));
		allCustomWinks.add(new Wink("candy_envelop"));
		allCustomWinks.add(new Wink("candy_heart_in_apple"));
		allCustomWinks.add(new Wink("candy_umbrella_falling_hearts"));
		allCustomWinks.add(new Wink("candy_red_lips"));
		allCustomWinks.add(new Wink("candy_teddy"));
		allCustomWinks.add(new Wink("star_candy_black_white_heart"));
		allCustomWinks.add(new Wink("cofee_mug_black"));
		allCustomWinks.add(new Wink("candy_broken_heart"));
		allCustomWinks.add(new Wink("candy_flying_letter"));

		allCustomWinks.add(new Wink("love_cw_couple_kiss_hearts"));
		allCustomWinks.add(new Wink("love_cw_love_hearts"));
		allCustomWinks.add(new Wink("love_cw_love_couple"));
		allCustomWinks.add(new Wink("love_cw_love_pettles_paper"));
		allCustomWinks.add(new Wink("love_cw_couple_love_tree"));
		allCustomWinks.add(new Wink("love_cw_thinking_of_you"));
		allCustomWinks.add(new Wink("love_cw_love_heart"));
		allCustomWinks.add(new Wink("love_cw_love"));
		allCustomWinks.add(new Wink("love_cw_i_love_you_2"));
		allCustomWinks.add(new Wink("love_cw_i_love_you_1"));
		allCustomWinks.add(new Wink("love_cw_i_love_you"));
		allCustomWinks.add(new Wink("love_cw_cupid"));
		allCustomWinks.add(new Wink("love_cw_couple_kiss"));
		allCustomWinks.add(new Wink("love_cw_couple_jump"));

		return allCustomWinks;
	}

	/* get all resources */
	public static List<Wink> getAllWishesCategoryQuickWinks() {
		// Writes into the same allQuickWinks list as the love getter, so calling this afterwards
		// replaces the love quick winks held by any earlier caller.
		if (allQuickWinks == null) {
			allQuickWinks = new ArrayList<Wink>();
		} else {
			allQuickWinks.clear();
		}

		allQuickWinks.add(new Wink("heart_bye"));

		allQuickWinks.add(new Wink("candy_pretext_see_ya_soon"));
		allQuickWinks.add(new Wink("candy_pretext_congrats"));
		allQuickWinks.add(new Wink("candy_pretext_coffee"));
		allQuickWinks.add(new Wink("candy_pretext_howu"));
		allQuickWinks.add(new Wink("candy_pretext_sorry"));
		allQuickWinks.add(new Wink("candy_pretext_thank_u"));
		allQuickWinks.add(new Wink("candy_pretext_goodnight"));
		allQuickWinks.add(new Wink("candy_pretext_goodmorning"));
		allQuickWinks.add(new Wink("candy_pretext_hello"));
		allQuickWinks.add(new Wink("candy_pretext_hi"));

		allQuickWinks.add(new Wink("wish_qw_i_wish"));
		allQuickWinks.add(new Wink("wish_qw_happy_morning"));
		allQuickWinks.add(new Wink("wish_qw_happy_holidays"));
		allQuickWinks.add(new Wink("wish_qw_good_morning_1"));
		allQuickWinks.add(new Wink("wish_qw_cup_of_wishes"));

		return allQuickWinks;
	}

	/**
	 * Shares allCustomWinks with the other custom getters. Some names, for example candy_red_rose,
	 * also appear in other categories' custom lists.
	 */
	public static List<Wink> getAllWishesCategoryCustomWinks() {
		if (allCustomWinks == null) {
			allCustomWinks = new ArrayList<Wink>();
		} else {
			allCustomWinks.clear();
		}

		allCustomWinks.add(new Wink("wish_cw_happy_birthday_year_9"));
		allCustomWinks.add(new Wink("wish_cw_happy_birthday_year_8"));
		allCustomWinks.add(new Wink("wish_cw_happy_birthday_year_7"));
		allCustomWinks.add(new Wink("wish_cw_happy_birthday_year_6"));
		allCustomWinks.add(new Wink("wish_cw_happy_birthday_year_5"));
		allCustomWinks.add(new Wink("wish_cw_happy_birthday_year_4"));
		allCustomWinks.add(new Wink("wish_cw_happy_birthday_year_3"));
		allCustomWinks.add(new Wink("wish_cw_happy_birthday_year_2"));
		allCustomWinks.add(new Wink("wish_cw_happy_birthday_year_1"));

		allCustomWinks.add(new Wink("candy_yin_yang"));
		allCustomWinks.add(new Wink("candy_chocolate_bars"));
		allCustomWinks.add(new Wink("candy_wishing_well"));
		allCustomWinks.add(new Wink("candy_painting_board"));
		allCustomWinks.add(new Wink("candy_pillow"));
		allCustomWinks.add(new Wink("candy_real_fire"));
		allCustomWinks.add(new Wink("candy_photo_frame"));
		allCustomWinks.add(new Wink("candy_note_paper"));
		allCustomWinks.add(new Wink("candy_old_paper"));
		allCustomWinks.add(new Wink("candy_red_rose"));
		allCustomWinks.add(new Wink("candy_sun"));
		allCustomWinks.add(new Wink("candy_coffee_cup_with_saucer"));
		allCustomWinks.add(new Wink("candy_flying_letter"));
		allCustomWinks.add(new Wink("candy_floating_hearts_from_letter"));
		allCustomWinks.add(new Wink("candy_envelop"));
		allCustomWinks.add(new Wink("candy_teddy"));
		allCustomWinks.add(new Wink("candy_pepper_mint"));
		allCustomWinks.add(new Wink("candy_beer_mugs_half"));
		allCustomWinks.add(new Wink("candy_beer_mugs_filled"));

		allCustomWinks.add(new Wink("wish_cw_sun_rise_hearts"));
		allCustomWinks.add(new Wink("flower_red"));
		allCustomWinks.add(new Wink("candy_cupcake"));

		return allCustomWinks;
	}

	/* get all resources */
	public static List<Wink> getAllOthersCategoryQuickWinks() {
		// Shares allQuickWinks. With more than fifty entries, this is the longest quick-wink set.
		if (allQuickWinks == null) {
			allQuickWinks = new ArrayList<Wink>();
		} else {
			allQuickWinks.clear();
		}

		allQuickWinks.add(new Wink("candy_pretext_winking"));
		allQuickWinks.add(new Wink("candy_pretext_sad_violet"));
		allQuickWinks.add(new Wink("candy_pretext_sad"));
		allQuickWinks.add(new Wink("candy_pretext_happyface"));
		allQuickWinks.add(new Wink("candy_pretext_callme"));
		allQuickWinks.add(new Wink("candy_pretext_bloodyface_red"));
		allQuickWinks.add(new Wink("candy_pretext_happy_dog"));
		allQuickWinks.add(new Wink("candy_pretext_sad_cat"));
		allQuickWinks.add(new Wink("candy_pretext_thief"));
		allQuickWinks.add(new Wink("candy_pretext_smile"));
		allQuickWinks.add(new Wink("candy_pretext_liar"));
		allQuickWinks.add(new Wink("candy_pretext_hypnotise"));
		allQuickWinks.add(new Wink("candy_pretext_hi_symbol"));
		allQuickWinks.add(new Wink("candy_pretext_girl_sad_happy"));
		allQuickWinks.add(new Wink("candy_pretext_buddy"));
		allQuickWinks.add(new Wink("candy_pretext_frightened"));
		allQuickWinks.add(new Wink("candy_pretext_opps"));
		allQuickWinks.add(new Wink("candy_pretext_waaah"));
		allQuickWinks.add(new Wink("candy_pretext_ok"));
		allQuickWinks.add(new Wink("candy_pretext_movie"));
		allQuickWinks.add(new Wink("candy_pretext_coffee"));

		allQuickWinks.add(new Wink("candy_pretext_hahaha"));
		allQuickWinks.add(new Wink("candy_pretext_lol"));
		allQuickWinks.add(new Wink("candy_pretext_zzz"));
		allQuickWinks.add(new Wink("candy_pretext_howu"));
		allQuickWinks.add(new Wink("candy_pretext_awesome"));
		allQuickWinks.add(new Wink("candy_heart_inner_heart_symbol_peace_logo"));
		allQuickWinks.add(new Wink("candy_pretext_wow"));
		allQuickWinks.add(new Wink("candy_pretext_no"));
		allQuickWinks.add(new Wink("candy_pretext_yay"));
		allQuickWinks.add(new Wink("candy_pretext_yo"));
		allQuickWinks.add(new Wink("candy_pretext_where"));
		allQuickWinks.add(new Wink("candy_pretext_when"));
		allQuickWinks.add(new Wink("candy_pretext_see_ya_soon"));
		allQuickWinks.add(new Wink("candy_pretext_call"));
		allQuickWinks.add(new Wink("candy_pretext_why"));
		allQuickWinks.add(new Wink("candy_pretext_what"));
		allQuickWinks.add(new Wink("candy_pretext_maybe"));
		allQuickWinks.add(new Wink("candy_pretext_how"));
		allQuickWinks.add(new Wink("candy_pretext_whatever"));
		allQuickWinks.add(new Wink("candy_pretext_sorry"));
		allQuickWinks.add(new Wink("heart_bye"));
		allQuickWinks.add(new Wink("candy_pretext_thank_u"));
		allQuickWinks.add(new Wink("candy_pretext_spicyy"));
		allQuickWinks.add(new Wink("candy_pretext_habba_habba"));
		allQuickWinks.add(new Wink("candy_pretext_oohlala"));
		allQuickWinks.add(new Wink("candy_pretext_hot"));
		allQuickWinks.add(new Wink("candy_pretext_awww"));
		allQuickWinks.add(new Wink("candy_pretext_talk"));
		allQuickWinks.add(new Wink("candy_heart_yes"));
		allQuickWinks.add(new Wink("candy_pretext_whatz_up"));
		allQuickWinks.add(new Wink("candy_pretext_hello"));

		allQuickWinks.add(new Wink("other_qw_hello_there"));

		return allQuickWinks;
	}

	/**
	 * Shares allCustomWinks. The refill follows the same clear-then-add pattern, so the returned
	 * list holds only this category's names.
	 */
	public static List<Wink> getAllOthersCategoryCustomWinks() {
		if (allCustomWinks == null) {
			allCustomWinks = new ArrayList<Wink>();
		} else {
			allCustomWinks.clear();
		}

		allCustomWinks.add(new Wink("candy_ice_cube"));
		allCustomWinks.add(new Wink("candy_yin_yang"));
		allCustomWinks.add(new Wink("candy_cogs"));
		allCustomWinks.add(new Wink("candy_chocolate_bars"));
		allCustomWinks.add(new Wink("candy_wishing_well"));
		allCustomWinks.add(new Wink("candy_painting_board"));
		allCustomWinks.add(new Wink("candy_bottle_message"));
		allCustomWinks.add(new Wink("candy_pink_sneaker"));
		allCustomWinks.add(new Wink("candy_pillow"));
		allCustomWinks.add(new Wink("candy_speaker_full"));
		allCustomWinks.add(new Wink("candy_nerd_glass"));
		allCustomWinks.add(new Wink("candy_fullmoon"));
		allCustomWinks.add(new Wink("candy_half_moon"));
		allCustomWinks.add(new Wink("candy_yellow_sneaker"));
		allCustomWinks.add(new Wink("candy_handcuffs"));
		allCustomWinks.add(new Wink("candy_football_helmet"));
		allCustomWinks.add(new Wink("candy_headphone_image"));
		allCustomWinks.add(new Wink("candy_duct_tape"));
		allCustomWinks.add(new Wink("candy_bulb"));
		allCustomWinks.add(new Wink("candy_speaker"));
		allCustomWinks.add(new Wink("candy_openbook"));
		allCustomWinks.add(new Wink("candy_lcd_tv"));
		allCustomWinks.add(new Wink("candy_blue_t_shirt"));
		allCustomWinks.add(new Wink("candy_sticky_note"));
		allCustomWinks.add(new Wink("candy_real_fire"));
		allCustomWinks.add(new Wink("candy_photo_frame"));
		allCustomWinks.add(new Wink("candy_note_paper"));
		allCustomWinks.add(new Wink("candy_old_paper"));
		allCustomWinks.add(new Wink("candy_hot_air_balloon"));
		allCustomWinks.add(new Wink("candy_glass"));
		allCustomWinks.add(new Wink("candy_military_dog_tag"));
		allCustomWinks.add(new Wink("candy_black_chalkboard"));
		allCustomWinks.add(new Wink("candy_yellowapple"));
		allCustomWinks.add(new Wink("candy_soccer_ball"));
		allCustomWinks.add(new Wink("candy_red_rose"));
		allCustomWinks.add(new Wink("candy_sun"));
		allCustomWinks.add(new Wink("candy_heart_sunglasses"));
		allCustomWinks.add(new Wink("candy_coffee_cup_with_saucer"));
		allCustomWinks.add(new Wink("candy_five_clouds"));
		allCustomWinks.add(new Wink("candy_love_letter"));
		allCustomWinks.add(new Wink("candy_laptop"));
		allCustomWinks.add(new Wink("candy_coke_can"));
		allCustomWinks.add(new Wink("candy_clock"));
		allCustomWinks.add(new Wink("candy_chilli"));
		allCustomWinks.add(new Wink("cofee_mug_black"));
		allCustomWinks.add(new Wink("candy_umbrella"));
		allCustomWinks.add(new Wink("candy_paper_coffee"));
		allCustomWinks.add(new Wink("candy_rainbow"));
		allCustomWinks.add(new Wink("candy_greenapple"));
		allCustomWinks.add(new Wink("candy_cloud"));
		allCustomWinks.add(new Wink("candy_cupcake"));
		allCustomWinks.add(new Wink("candy_teddy"));
		allCustomWinks.add(new Wink("candy_pepper_mint"));
		allCustomWinks.add(new Wink("candy_beer_mugs_half"));
		allCustomWinks.add(new Wink("candy_beer_mugs_filled"));
		allCustomWinks.add(new Wink("cofee_mug_red_filled"));
		allCustomWinks.add(new Wink("cofee_mug_red"));

		return allCustomWinks;
	}

	/**
	 * Builds one of two layouts. If no category has been visited yet, it lists active downloaded
	 * categories by Id, followed by a NEW section. Otherwise it lists a RECENT section, then an
	 * alphabetical ALL section with Other placed last, then a NEW section.
	 */
	public static List<Item> getAllCategoriesList() {
		// Always a new list, which replaces the cached field, so a later filter call sees only
		// this build.
		allCategoriesItems = new ArrayList<>();
		// Both counts cover the whole table whatever the delete or download status. They are equal
		// only when every row has LastVisitedTime 0, meaning no category has been visited.
		if (getNewCategoriesCount() == getAllCategoriesCount()) {
			// Active rows whose download status is downloaded or needs-update, in Id order. Rows
			// that are waiting for an update therefore appear among the usable categories.
			List<Categories> allDownloadedCategories = new Select()
					.from(Categories.class)
					.where("LastVisitedTime = 0 AND DeleteStatus="
							+ DeleteStatus.IS_IN_ACTIVE.getStatusCode() + " AND CategoryStatus IN("
							+ DownloadStatus.IS_DOWNLOADED.getStatusCode()
							+ "," + DownloadStatus.IS_NEED_UPDATE.getStatusCode() + ")")
							.orderBy("Id ASC").execute();
			for (Categories categories : allDownloadedCategories) {
				allCategoriesItems.add(new EntryItem(categories));
			}

			List<Categories> allNotDownloadedCategories = new Select()
					.from(Categories.class)
					.where("LastVisitedTime = 0 AND DeleteStatus="
							+ DeleteStatus.IS_IN_ACTIVE.getStatusCode()
							+ " AND CategoryStatus="
							+ DownloadStatus.IS_NOT_DOWNLOADED.getStatusCode())
							.orderBy("Id ASC").execute();

			// The NEW header is added only when at least one active, not-downloaded category
			// exists, so an empty section never gets a header.
			if (allNotDownloadedCategories != null
					&& allNotDownloadedCategories.size() >= 1) {
				allCategoriesItems.add(new SectionItem("NEW"));
			}
			for (Categories categories : allNotDownloadedCategories) {
				allCategoriesItems.add(new EntryItem(categories));
			}

		} else {
			// Caps RECENT at three entries. getOldCategoriesCount counts every visited row
			// whatever its status. For example, a count of 2 lowers the cap to 2, and a count of 5
			// leaves it at 3.
			int mostVisitedCategoriesCount = 3;
			if (getOldCategoriesCount() <= mostVisitedCategoriesCount) {
				mostVisitedCategoriesCount = (int) getOldCategoriesCount();
			}

			// Includes unvisited usable rows too. Their LastVisitedTime of 0 sorts them after any
			// positive timestamp, so the first rows are the most recent visits.
			List<Categories> allCategoriesOrderByLastVisitedTime = new Select()
					.from(Categories.class)
					.where("CategoryStatus IN("
							+ DownloadStatus.IS_DOWNLOADED.getStatusCode()
							+ "," + DownloadStatus.IS_NEED_UPDATE.getStatusCode()
							+ ") AND DeleteStatus="
							+ DeleteStatus.IS_IN_ACTIVE.getStatusCode())
							.orderBy("LastVisitedTime DESC").execute();
			if (allCategoriesOrderByLastVisitedTime != null) {
				// Math.min prevents subList from going out of range. With a cap of 3 and only 2
				// rows, this is subList(0, 2). The result is a view backed by the queried list.
				List<Categories> recentUsedCategories = (allCategoriesOrderByLastVisitedTime
						.subList(0, Math.min(mostVisitedCategoriesCount,
								allCategoriesOrderByLastVisitedTime.size())));
				allCategoriesItems.add(new SectionItem("RECENT"));
				// The recent view must be copied into items here, before the Collections.sort
				// below changes the backing list. Reading the view after the sort could throw
				// ConcurrentModificationException.
				for (Categories categories : recentUsedCategories) {
					allCategoriesItems.add(new EntryItem(categories));
				}
				allCategoriesItems.add(new SectionItem("ALL"));
				// Sorts by String.compareTo, which is case-sensitive, so "Zebra" comes before
				// "apple". After this the list no longer keeps its recency order.
				Collections.sort(allCategoriesOrderByLastVisitedTime,
						new Comparator<Categories>() {

							@Override
							public int compare(Categories o1, Categories o2) {
								return o1.CategoryName.compareTo(o2.CategoryName);
							}
						});
				// Maintain Other categories at last position in All Category...
				Categories otherCategory = null;
				// A category named exactly "Other" is held back and added after the loop, so it
				// always ends the ALL section.
				for (Categories categories : allCategoriesOrderByLastVisitedTime) {

					if (categories.CategoryName.equals("Other")) {
						otherCategory = categories;
					} else {
						allCategoriesItems.add(new EntryItem(categories));
					}
				}
				if (otherCategory != null) {
					allCategoriesItems.add(new EntryItem(otherCategory));
				}
			}

			// The queried list is emptied only after its rows have been wrapped into items, and
			// nothing reads the recent subList view after this point.
			allCategoriesOrderByLastVisitedTime.clear();
			// Unlike the first layout, NEW here also includes categories the user downloaded but
			// then disabled. The rows are ordered by Id.
			List<Categories> newCategories = new Select()
					.from(Categories.class)
					.where("CategoryStatus IN("
							+ DownloadStatus.IS_NOT_DOWNLOADED.getStatusCode()
							+ ","
							+ DownloadStatus.IS_DOWNLOADED_BUT_DISABLE_BY_USER
							.getStatusCode()
							+ ") AND DeleteStatus="
							+ DeleteStatus.IS_IN_ACTIVE.getStatusCode())
							.orderBy("Id ASC").execute();
			if (newCategories.size() >= 1) {
				allCategoriesItems.add(new SectionItem("NEW"));
				for (Categories categories : newCategories) {
					allCategoriesItems.add(new EntryItem(categories));
				}
			}
		}
		return allCategoriesItems;
	}

	/**
	 * Walks the cached list and keeps a header only when at least one entry after it matches. For
	 * example, filtering [RECENT, Love, Wishes, ALL, Love, Other, Wishes] with "oth" drops RECENT
	 * and returns [ALL, Other].
	 */
	public static List<Item> getFilteredCategoriesList(String searchText) {
		List<Item> filteredCategories = new ArrayList<>();
		// Index of the most recently copied header in the filtered list. searchedItemsCount counts
		// the matches found since that header.
		int headerPositionInFilteredList = 0;
		int searchedItemsCount = 0;
		// If the list has not been built yet, the result is an empty list.
		if (allCategoriesItems != null) {

			for (int i = 0; i < allCategoriesItems.size(); i++) {
				if (allCategoriesItems.get(i).isHeader()) {
					// The previous header had no matching entries under it, so it is removed
					// before the next header is added. In the "oth" example, RECENT at index 0 is
					// removed when ALL arrives.
					if (searchedItemsCount == 0 && filteredCategories.size() != 0 && filteredCategories.size() >= headerPositionInFilteredList) {
						filteredCategories.remove(headerPositionInFilteredList);
					}
					filteredCategories.add(allCategoriesItems.get(i));
					headerPositionInFilteredList = filteredCategories.size() - 1;
					searchedItemsCount = 0;

				} else {
					// Only the title is lowercased, so searchText must already be lowercase for a
					// letter to match. An empty searchText matches every entry.
					if (allCategoriesItems.get(i).getTitle().toLowerCase().contains(searchText)) {
						filteredCategories.add(allCategoriesItems.get(i));
						searchedItemsCount++;
					}

					//Delete Header in case that all items after that are not match with searchText
					if (allCategoriesItems.size() - 1 == i && searchedItemsCount == 0 && filteredCategories.size() != 0 && filteredCategories.size() >= headerPositionInFilteredList) {
						// Handles the final section, which has no following header to trigger the
						// removal. If the last entry is reached with no match under the current
						// header, that header is dropped.
						filteredCategories.remove(headerPositionInFilteredList);
					}
				}

			}
		}
		return filteredCategories;

	}

	/**
	 * count(*) always returns exactly one row, so moveToFirst lands on it. The alias "count" is
	 * the name getColumnIndex looks up. The finally block closes the cursor even if reading it
	 * throws.
	 */
	public static long getAllCategoriesCount() {
		long categoriesCount;
		Cursor c = null;
		try {
			c = ActiveAndroid.getDatabase().rawQuery(
					"Select count(*) as count from Categories ",
					new String[] {});
			c.moveToFirst();
			categoriesCount = c.getLong(c.getColumnIndex("count"));
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return categoriesCount;
	}

	/**
	 * Counts rows with LastVisitedTime 0, the value used in this file for a category that has
	 * never been visited. The value is bound as the string "0".
	 */
	public static long getNewCategoriesCount() {
		long categoriesCount;
		Cursor c = null;
		try {
			c = ActiveAndroid.getDatabase().rawQuery(
					"Select count(*) as count from Categories where LastVisitedTime = ?",
					new String[] { "0" });
			c.moveToFirst();
			categoriesCount = c.getLong(c.getColumnIndex("count"));
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return categoriesCount;
	}

	/**
	 * Returns true when at least one subcategory of the given category has the needs-update
	 * status. Both values are bound as strings.
	 */
	public static boolean subCategoriesHasUpdate(long categoryId) {
		long subCategioryCount; //If this is > 0 then return true else return false;
		Cursor c = null;
		try {
			c = ActiveAndroid.getDatabase().rawQuery(
					"Select count(*) as count from SubCategory where CategoryId = ? AND SubCategoryStatus =?",
					new String[] { categoryId + "", DownloadStatus.IS_NEED_UPDATE.getStatusCode()+ "" });
			c.moveToFirst();
			subCategioryCount = c.getLong(c.getColumnIndex("count"));
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subCategioryCount > 0;
	}

	/**
	 * The counterpart of getNewCategoriesCount. Under SQL comparison rules, a row whose
	 * LastVisitedTime is NULL is counted by neither of the two methods.
	 */
	public static long getOldCategoriesCount() {
		long categoriesCount;
		Cursor c = null;
		try {
			c = ActiveAndroid.getDatabase().rawQuery(
					"Select count(*) as count from Categories where LastVisitedTime != ?",
					new String[] { 0 + "" });
			c.moveToFirst();
			categoriesCount = c.getLong(c.getColumnIndex("count"));
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return categoriesCount;
	}

	/**
	 * Counts only the fully downloaded status. Rows that need an update are not included.
	 */
	public static long getAllDownloadedCategoriesCount() {
		long categoriesCount;
		Cursor c = null;
		try {
			c = ActiveAndroid.getDatabase().rawQuery(
					"Select count(*) as count from Categories where CategoryStatus = ?",
					new String[] { DownloadStatus.IS_DOWNLOADED
					.getStatusCode() + "" });
			c.moveToFirst();
			categoriesCount = c.getLong(c.getColumnIndex("count"));
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return categoriesCount;
	}

	/**
	 * Inserts or updates a category keyed by CategoryName. A new row starts as not downloaded. An
	 * existing row keeps its download status and visit time, and only its icon paths and delete
	 * status are overwritten.
	 */
	public static void saveCategory(String categoryName,
			String categoryIconPath, String CategoryPreviewIconPath,
			boolean isDelete) {
		Categories category = new Select().from(Categories.class)
				.where("CategoryName =?", categoryName).executeSingle();
		if (category == null) {
			category = new Categories();
			category.CategoryName = categoryName;
			category.CategoryIconNameOrPath = categoryIconPath;
			category.CategoryPreviewIconPath = CategoryPreviewIconPath;
			// isDelete true stores the inactive delete status, which the list queries above
			// exclude. false stores the active status.
			category.deleteStatus = (isDelete) ? DeleteStatus.IS_IN_DEACTIVE
					.getStatusCode() : DeleteStatus.IS_IN_ACTIVE
					.getStatusCode();
			category.CategoryStatus = DownloadStatus.IS_NOT_DOWNLOADED
					.getStatusCode();
			category.save();
		} else {
			category.CategoryIconNameOrPath = categoryIconPath;
			category.CategoryPreviewIconPath = CategoryPreviewIconPath;
			category.deleteStatus = (isDelete) ? DeleteStatus.IS_IN_DEACTIVE
					.getStatusCode() : DeleteStatus.IS_IN_ACTIVE
					.getStatusCode();
			category.save();

		}

	}

	/**
	 * Inserts or updates a subcategory keyed by the pair of category Id and name, then returns the
	 * saved row. isCustomWinkSubCategory is written only when the row is first created.
	 */
	public static SubCategory saveSubCategory(long categoryId,
			String subCategoryName, boolean isCustomSubCategory, boolean isDelete) {

		SubCategory subCategory = new Select().from(SubCategory.class)
				.where("CategoryId=? AND SubCategoryName =?", categoryId, subCategoryName)
				.executeSingle();
		if (subCategory == null) {
			subCategory = new SubCategory();
			subCategory.SubCategoryName = subCategoryName;
			subCategory.CategoryId = categoryId;
			subCategory.deleteStatus = (isDelete) ? DeleteStatus.IS_IN_DEACTIVE
					.getStatusCode() : DeleteStatus.IS_IN_ACTIVE
							.getStatusCode();
			subCategory.SubCategoryStatus = DownloadStatus.IS_NOT_DOWNLOADED
					.getStatusCode();
			subCategory.isCustomWinkSubCategory = isCustomSubCategory;
			subCategory.save();
		} else {
			subCategory.deleteStatus = (isDelete) ? DeleteStatus.IS_IN_DEACTIVE
					.getStatusCode() : DeleteStatus.IS_IN_ACTIVE
							.getStatusCode();
			subCategory.save();
			// The count is taken after the save, so the new status is included. For example,
			// deleting the only active subcategory gives a count of 0, and the parent category is
			// then deactivated. Passing isDelete false does not reactivate the parent.
			if (getSubCategoriesCount(categoryId) == 0) {
				Categories category = Categories.load(Categories.class,
						categoryId);
				category.deleteStatus = DeleteStatus.IS_IN_DEACTIVE
						.getStatusCode();
				category.save();
			}
		}
		return subCategory;
	}

	/**
	 * Counts only the active subcategories of the category, by loading the rows and taking the
	 * list size.
	 */
	public static int getSubCategoriesCount(long categoryId) {

		List<SubCategory> allSubCategories = new Select()
				.from(SubCategory.class)
				.where("CategoryId =? AND DeleteStatus=?", categoryId,
						DeleteStatus.IS_IN_ACTIVE.getStatusCode()).execute();
		return allSubCategories.size();
	}

	public static List<WinkImage> getWinks(long categoryId, boolean isQuickWink) {
		// The boolean is turned into 1 or 0 before it is concatenated into the WHERE clause, along
		// with the filter that excludes deleted images.
		int quickWinkFlag = (isQuickWink) ? 1 : 0;
		List<WinkImage> allWinks = new Select()
				.from(WinkImage.class)
				.where("CategoryId =" + categoryId + " AND isQuickWink ="
						+ quickWinkFlag + " AND IsDeleted=0").execute();
		return allWinks;
	}

	/**
	 * Returns the non-deleted images of one subcategory, with the most recently updated first.
	 */
	public static List<WinkImage> getWinks(long categoryId, long subCategoryId) {
		List<WinkImage> allWinks = new Select()
				.from(WinkImage.class)
				.where("CategoryId =" + categoryId + " AND SubCategoryId ="
						+ subCategoryId + " AND IsDeleted=0")
						.orderBy("UpdatedAt DESC").execute();
		return allWinks;
	}

	/**
	 * The name must exist. executeSingle returns null when no row matches, and getId is then
	 * called on null.
	 */
	public static long getCategoryId(String categoryName) {
		Categories category = new Select().from(Categories.class)
				.where("CategoryName =?", categoryName).executeSingle();
		return category.getId();
	}

	/**
	 * Returns null when no category has this exact name.
	 */
	public static Categories getCategory(String categoryName) {
		Categories category = new Select().from(Categories.class)
				.where("CategoryName =?", categoryName).executeSingle();
		return category;
	}

	public static SubCategory getSubCategory(long categoryId,
			String subCategoryName) {
		SubCategory subCategory = new Select()
				.from(SubCategory.class)
				.where("CategoryId =? AND SubCategoryName =?",
						categoryId, subCategoryName).executeSingle();
		return subCategory;
	}

	/**
	 * As with getCategoryId, a missing category and name pair makes executeSingle return null
	 * before getId is called.
	 */
	public static long getSubCategoryId(long categoryId,
			String subCategoryName) {
		SubCategory subCategory = new Select()
				.from(SubCategory.class)
				.where("CategoryId =? AND SubCategoryName =?",
						categoryId, subCategoryName).executeSingle();
		return subCategory.getId();
	}

	/**
	 * Exact-match lookup on WinkNameOrPath, unlike the suffix match in getWinkImage.
	 */
	public static boolean isImageExists(String path) {
		WinkImage image = new Select().from(WinkImage.class)
				.where("WinkNameOrPath =?", path).executeSingle();
		return (image != null) ? true : false;
	}

	public static WinkImage getWinkImage(String path) {
		// Matches any stored path that ends with the given path
		String likePattern = "%" + path;
		// executeSingle returns only one of the rows that match the suffix. For example, "a.png"
		// matches both "/x/a.png" and "/x/ba.png". Any % or _ inside path also acts as a LIKE
		// wildcard.
		WinkImage image = new Select().from(WinkImage.class)
				.where("WinkNameOrPath LIKE ?", likePattern).executeSingle();
		return image;
	}
}
