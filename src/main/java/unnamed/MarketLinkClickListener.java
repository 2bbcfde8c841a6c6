package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixsadex.android.datas.bean.Ville;
import com.ixsadex.android.grenoble.R;

import fr.priveria.citiesweather.ui.activity.SearchResultsActivity;

public final class MarketLinkClickListener implements DialogInterface.OnClickListener {
    public final int variant;
    public final Object activity;
    public final Object ville;

    public MarketLinkClickListener(int variant, Object activity, Object ville) {
        this.variant = variant;
        this.activity = activity;
        this.ville = ville;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            SearchResultsActivity.selectVille((SearchResultsActivity) activity, (Ville) ville);
            return;
        }
        // Open the store page of the app matching the city's site name
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Ville v = (Ville) ville;
        // Lowercased so it can serve as a package suffix and be compared against the lowercased
        // Paris string below.
        String siteName = v.nomSite.toLowerCase();
        StringBuilder uri = new StringBuilder("market://details?id=com.ixsadex.android");

        SearchResultsActivity searchActivity = (SearchResultsActivity) activity;
        if (!siteName.equals(searchActivity.getString(R.string.ville_paris).toLowerCase())) {
            uri.append(".").append(siteName);
        }
        intent.setData(Uri.parse(uri.toString()));
        searchActivity.startActivity(intent);
    }
}
