/*
 * Lists the skins in a grid whose positions are the Skins ordinals, and opens SkinPreviewActivity
 * with the tapped constant. All renders share one LruCache keyed by the constant's name() and
 * bounded in bytes. A cell whose render is cached shows it at once. Otherwise the cell is cleared,
 * and the raw texture is handed to an AsyncRenderLoader together with the view, the cache, the key
 * and the position.
 */
package com.evmelin.skins.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelin.skins.R;
import com.evmelin.skins.skin.skins.Skins;
import com.evmelin.skins.utils.AsyncRenderLoader;

/**
 * The grid of every skin, in ordinal order. Each cell shows the skin's name and its body render,
 * which AsyncRenderLoader makes once and keeps in the cache.
 */
public class MainActivity extends AppCompatActivity {

    private LruCache<String, Bitmap> renderCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The limit and sizeOf are both in bytes. With a 256 MB heap the cache holds 32 MB, and a
        // 16×32 ARGB_8888 bitmap counts 16×32×4 = 2048 bytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        renderCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };

        GridView grid = findViewById(R.id.gridSkins);
        grid.setAdapter(new SkinsAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, SkinPreviewActivity.class);
                // The position is also the ordinal, as getItem reads values() by position; the
                // enum goes into the intent as a Serializable.
                intent.putExtra("SKIN", Skins.values()[position]);
                startActivity(intent);
            }
        });
    }

    private class SkinsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Skins.values().length;
        }

        @Override
        public Skins getItem(int position) {
            return Skins.values()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_skin, parent, false);
            }
            Skins skin = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvSkinName)).setText(skin.getName());

            ImageView image = convertView.findViewById(R.id.ivSkin);
            String key = skin.name();
            // A recycled cell takes the tag of the skin it now shows.
            image.setTag(key);
            Bitmap cached = renderCache.get(key);
            if (cached != null) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), cached);
                // Without filtering, the small render scales up with hard pixel edges instead of
                // blurring.
                drawable.setFilterBitmap(false);
                image.setImageDrawable(drawable);
            } else {
                // Clearing first keeps a recycled cell from still showing the previous skin's
                // render.
                image.setImageDrawable(null);
                Bitmap fullSkin = BitmapFactory.decodeStream(getResources().openRawResource(skin.getResourceID()));
                new AsyncRenderLoader(fullSkin, image, renderCache, key, MainActivity.this, position).execute();
            }
            return convertView;
        }
    }
}
