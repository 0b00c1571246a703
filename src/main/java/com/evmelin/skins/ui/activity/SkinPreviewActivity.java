/*
 * Shows one skin, either a bundled enum skin or a bitmap passed in the intent, on a GL surface,
 * and lets the user favourite, share or save it. onCreate picks the skin from the intent extras,
 * decodes its bitmap, sets up the renderer, loads favourites and requests ads. The button and menu
 * handlers then act on whichever bitmap matches isCustomSkin. Every write action first passes
 * checkPermissions, which on API 23 and up asks for storage access and returns false until it is
 * granted; onRequestPermissionsResult then reloads favourites. Save and share actions may also
 * show a promotional dialog, limited by a stored timestamp.
 */
package com.evmelin.skins.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evmelin.skins.MyApplication;
import com.evmelin.skins.R;
import com.evmelin.skins.admob.AdmobStatus;
import com.evmelin.skins.helpers.FavouriteHelper;
import com.evmelin.skins.model.PlayMarketBanner;
import com.evmelin.skins.skin.SkinUtils;
import com.evmelin.skins.skin.render.MineCraftSkinRenderer;
import com.evmelin.skins.skin.render.SkinGLSurfaceView;
import com.evmelin.skins.skin.skins.SkinRender;
import com.evmelin.skins.skin.skins.Skins;
import com.evmelin.skins.utils.SharedPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SkinPreviewActivity extends AppCompatActivity {

	/**
	 * Skin being shown. For a custom skin it is the enum constant at customSkinID, which supplies
	 * the title and is what gets added to favourites.
	 */
	private Skins skin;

	private MineCraftSkinRenderer mRenderer;
	private SkinGLSurfaceView mGLSurfaceView;

	/**
	 * Starts empty so the favourite checks still run when permission has not been granted and
	 * nothing was loaded; loadFavouritesData replaces it with FavouriteHelper's list once
	 * permission is granted.
	 */
	private List<Skins> favoriteSkins = new ArrayList<>();

	private boolean isFavorite;
	private boolean isCustomSkin;

	/**
	 * customSkinBitmap holds the bitmap from the CUSTOM_SKIN extra. skinBitmap is what the
	 * gallery, game and share actions use for bundled skins, and it is set to the same bitmap for
	 * custom ones.
	 */
	private Bitmap customSkinBitmap;
	private Bitmap skinBitmap;
	private int customSkinID;

	@BindView(R.id.btn_favourite)
	ImageView mFavBtn;

	/**
	 * Cached in onCreate and set to true by onRequestPermissionsResult; loadFavouritesData reads
	 * it, while the action handlers call checkPermissions again.
	 */
	private boolean permissionGranted = false;

	private AdView mAdView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);

		ButterKnife.bind(this);

		mAdView = findViewById(R.id.adView);

		permissionGranted = checkPermissions();

		Intent intent = getIntent();
		if (intent == null) {
			skin = Skins.SKIN_1; // just don't kill
		} else {
			// A SKIN extra selects a bundled skin. Otherwise the extras must carry a CUSTOM_SKIN
			// bitmap, and CUSTOM_SKIN_ID (0 when absent) indexes Skins.values(), so ID 0 maps to
			// the first constant.
			if (intent.getExtras().containsKey("SKIN")) {
				skin = (Skins) intent.getExtras().get("SKIN");
				isCustomSkin = false;
			} else {
				customSkinBitmap = (Bitmap) intent.getExtras().get("CUSTOM_SKIN");
				customSkinID = intent.getExtras().getInt("CUSTOM_SKIN_ID", 0);
				skin = Skins.values()[customSkinID];
				isCustomSkin = true;
			}
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (isCustomSkin) {
			mGLSurfaceView = findViewById(R.id.skinGlSurfaceView);
			skinBitmap = customSkinBitmap;
			mRenderer = new MineCraftSkinRenderer(this, R.raw.skin_dantdm, !SkinRender.isSteveSkin(skinBitmap));
			mGLSurfaceView.setRenderer(mRenderer, dm.density);
			mGLSurfaceView.setZOrderOnTop(true); // This line is important for transparent
			mRenderer.updateTexture(customSkinBitmap);
			mRenderer.mCharacter.SetRunning(false);
		} else {
			mGLSurfaceView = findViewById(R.id.skinGlSurfaceView);
			Bitmap rendererBitmap = null;
			// The same raw resource is opened as two streams and decoded into two separate
			// bitmaps: one becomes the renderer's texture, the other is kept in skinBitmap for
			// saving and sharing. A failed decode leaves that bitmap null.
			try (InputStream rendererStream = getResources().openRawResource(skin.getResourceID());
				 InputStream skinStream = getResources().openRawResource(skin.getResourceID())) {
				rendererBitmap = BitmapFactory.decodeStream(rendererStream);
				skinBitmap = BitmapFactory.decodeStream(skinStream);
			} catch (IOException e) {
				Log.e("SkinPreviewActivity", "Could not close the skin resource", e);
			}
			mRenderer = new MineCraftSkinRenderer(this, skin.getResourceID(), !SkinRender.isSteveSkin(rendererBitmap));
			mGLSurfaceView.setRenderer(mRenderer, dm.density);
			mGLSurfaceView.setZOrderOnTop(true); // This line is important for transparent
			mRenderer.updateTexture(rendererBitmap);
			mRenderer.mCharacter.SetRunning(false);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(R.drawable.previous);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		loadFavouritesData();
		setTitle(skin.getName());
		// An interstitial held by MyApplication is shown on entry only if it has finished loading.
		if (MyApplication.mInterstitialAd != null && MyApplication.mInterstitialAd.isLoaded()) {
			MyApplication.mInterstitialAd.show();
		}
		admobUpdateStatus(MyApplication.admobStatus);
	}

	/**
	 * The banner view becomes visible only once an ad arrives. It is hidden when the consent
	 * status is neither personalized nor non-personalized, or when no request can be built.
	 */
	private void admobUpdateStatus(AdmobStatus status) {
		if (status == AdmobStatus.NON_PERSONALIZED || status == AdmobStatus.PERSONALIZED) {
			AdRequest adRequest = MyApplication.getAdRequest();
			if (adRequest != null && mAdView != null) {
				mAdView.loadAd(adRequest);
				mAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						mAdView.setVisibility(View.VISIBLE);
					}
				});
			} else {
				if (mAdView != null) {
					mAdView.setVisibility(View.GONE);
				}
			}
		} else {
			if (mAdView != null) {
				mAdView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Matches by resource ID rather than by object, so any stored constant with the same raw
	 * resource counts. Custom skins are never shown as favourited here. This is also called after
	 * permission is granted, so the icon then reflects the stored favourites.
	 */
	private void loadFavouritesData() {
		if (permissionGranted) {
			favoriteSkins = FavouriteHelper.loadFavorites();
		}

		isFavorite = false;
		if (!isCustomSkin) {
			for (Skins favoriteSkin : favoriteSkins) {
				if (favoriteSkin != null && favoriteSkin.getResourceID() == skin.getResourceID()) {
					isFavorite = true;
				}
			}
		}

		if (isFavorite) {
			mFavBtn.setImageResource(R.drawable.toplikefull);
		} else {
			mFavBtn.setImageResource(R.drawable.toplike);
		}
	}

	/**
	 * The gallery and game paths pick the bitmap by isCustomSkin and offer the banner after the
	 * save attempt, even when permission stopped the save. Sharing checks permission first and
	 * returns without the banner if it is missing.
	 */
	@OnClick({R.id.btn_favourite, R.id.share_skin_btn, R.id.save_skin_to_gallery, R.id.save_skin_to_game})
	void onBtnsClick(View view) {

		switch (view.getId()) {
			case R.id.btn_favourite:
				checkFavorite();
				break;

			case R.id.save_skin_to_gallery:
				if (isCustomSkin) {
					saveSkinToGallery(customSkinBitmap, skin.getName());
				} else {
					saveSkinToGallery(skinBitmap, skin.getName());
				}
				showBannerIfNeed();
				break;

			case R.id.save_skin_to_game:
				if (isCustomSkin) {
					saveSkinToMineCraft(customSkinBitmap);
				} else {
					saveSkinToMineCraft(skinBitmap);
				}
				showBannerIfNeed();
				break;

			case R.id.share_skin_btn:
				if (!checkPermissions()) {
					return;
				}
				//start share intent
				if (!isCustomSkin) {
					showBannerIfNeed();
					SkinUtils.shareSkin(this, skinBitmap);
				} else {
					showBannerIfNeed();
					SkinUtils.shareSkin(this, customSkinBitmap);
				}
				break;

			default:
				break;

		}
	}

	/**
	 * The name is the skin's display name, passed to SkinUtils.saveToGallery; the toast reports
	 * its boolean result.
	 */
	private void saveSkinToGallery(Bitmap skinBitmap, String name) {

		if (!checkPermissions()) {
			return;
		}

		if (SkinUtils.saveToGallery(this, skinBitmap, name)) {
			Toast.makeText(this, R.string.skin_saved_gallery, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.failed_save_gallery, Toast.LENGTH_SHORT).show();
		}

	}

	private void saveSkinToMineCraft(Bitmap skinBitmap) {
		if (!checkPermissions()) {
			return;
		}

		if (SkinUtils.saveToMineCraft(this, skinBitmap)) {
			Toast.makeText(this, R.string.skin_saved_minecraft, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.failed_save_minecraft, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Toggles the current skin in the stored list and saves the whole list back through
	 * FavouriteHelper. Removal uses the last entry with a matching resource ID; if none is found,
	 * the flag and icon stay as they were.
	 */
	public void checkFavorite() {

		if (!checkPermissions()) {
			return;
		}

		if (isFavorite) {// remove it from favorite, then change icon again
			// remove element from list, then save state to shared prefs
			// Toast out going to be removed
			int index = -1;
			for (int i = 0; i < favoriteSkins.size(); i++) {
				if (favoriteSkins.get(i).getResourceID() == skin.getResourceID()) {
					index = i;
				}
			}

			if (index != -1) {
				favoriteSkins.remove(index);
				FavouriteHelper.saveSkins(favoriteSkins);
				mFavBtn.setImageResource(R.drawable.toplike);
				Toast.makeText(this, R.string.unfavourite_skin, Toast.LENGTH_SHORT).show();
				isFavorite = false;
			}
		} else { // add it into favorite, then change icon
			favoriteSkins.add(skin);
			FavouriteHelper.saveSkins(favoriteSkins);
			mFavBtn.setImageResource(R.drawable.toplikefull);
			Toast.makeText(this, R.string.favourited_skin, Toast.LENGTH_SHORT).show();
			isFavorite = true;
		}

	}

	/**
	 * Share repeats the share button's handling. Both it and Up return false after acting, while
	 * other items fall through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.share_skin_btn:
				if (!checkPermissions()) {
					return false;
				}
				//start share intent
				if (!isCustomSkin) {
					showBannerIfNeed();
					SkinUtils.shareSkin(this, skinBitmap);
				} else {
					showBannerIfNeed();
					SkinUtils.shareSkin(this, customSkinBitmap);
				}
				return false;
			case android.R.id.home:
				this.finish();
				return false;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.preview, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// The surface view is resumed and paused together with the activity, so its rendering
		// follows the activity lifecycle.
		super.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
	}

	/**
	 * Below API 23 the grant from install time is enough, so this returns true. Otherwise a
	 * missing grant starts a request with code 1 and returns false at once; the caller does not
	 * wait, so the user has to repeat the action after granting.
	 */
	private boolean checkPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				return true;

			} else {
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		}
		return true;
	}

	/**
	 * Assigned only when the banner image loads; both dialog buttons cancel it.
	 */
	AlertDialog alert;

	/**
	 * Picks a random entry from MyApplication.banners; an empty list makes nextInt throw, which
	 * the outer catch logs. The timestamp under key time defaults to 0, so the first call passes
	 * the check. The dialog is built and shown only in Picasso's success callback, but the
	 * timestamp is saved right after the load starts, so an image that fails to load still
	 * postpones the next offer.
	 */
	void showBannerIfNeed() {
		try {
			Random rnd = new Random();
			final PlayMarketBanner banner = MyApplication.banners.get(rnd.nextInt(MyApplication.banners.size()));
			long showOffersTime = SharedPrefs.loadLongPrefs("time", 0L, SkinPreviewActivity.this);
			// show at most once every 12 hours
			if (showOffersTime + 43200000L < System.currentTimeMillis()) {
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(SkinPreviewActivity.this, R.style.DialogTheme);
				final View view = getLayoutInflater().inflate(R.layout.dialog_download_app, null);
				TextView lText = view.findViewById(R.id.tvDialogMessage);
				lText.setText(banner.getText());

				view.findViewById(R.id.tvNow).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final String appPackageName = banner.getPackage();
						try {
							// The market scheme opens the store app; if no activity handles it,
							// the web store page for the same package opens instead.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}

						try {
							alert.cancel();
						} catch (Exception e) {

						}
					}
				});
				view.findViewById(R.id.tvLater).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							alert.cancel();
						} catch (Exception e) {

						}
					}
				});

				ImageView lImage = view.findViewById(R.id.bannerImage);
				Picasso.with(this).load(banner.getImage()).into(lImage, new com.squareup.picasso.Callback() {
					@Override
					public void onSuccess() {
						alertDialog.setView(view);
						alert = alertDialog.create();

						try {
							alert.show();
						} catch (Exception e) {
							Log.e("banner error", e.toString());
						}
					}

					@Override
					public void onError() {

					}
				});

				SharedPrefs.saveLongPrefs("time", System.currentTimeMillis(), SkinPreviewActivity.this);
			}
		} catch (Exception e) {
			Log.e("banner error", e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, since checkPermissions requests a single permission.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
			permissionGranted = true;
			loadFavouritesData();
		}
	}
}
