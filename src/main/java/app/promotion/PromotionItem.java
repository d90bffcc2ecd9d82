package app.promotion;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One cross promotion: the app it promotes and the texts of its dialog.
 */
public class PromotionItem {
    String id;
    String title;
    String header;
    String footer;
    String okButton;
    String koButton;
    String iconUrl;
    String appName;
    String appId;
    Bitmap icon;

    PromotionItem() {
    }

    /**
     * Reads an item from the cache, in the order {@link #write(DataOutputStream)} writes it.
     *
     * @param stream Cache stream
     */
    PromotionItem(DataInputStream stream) throws IOException {
        id = stream.readUTF();
        title = stream.readUTF();
        header = stream.readUTF();
        footer = stream.readUTF();
        okButton = stream.readUTF();
        koButton = stream.readUTF();
        iconUrl = stream.readUTF();
        appName = stream.readUTF();
        appId = stream.readUTF();

        // A size of 0 or less reads no icon bytes and leaves icon null. The next item then starts
        // right after this int.
        final int iconSize = stream.readInt();
        if (iconSize > 0) {
            final byte[] iconBytes = new byte[iconSize];
            stream.readFully(iconBytes);
            // decodeByteArray returns null for bytes it cannot decode, and icon then stays null.
            icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconSize);
        }
    }

    /**
     * Writes the item to the cache. The icon is stored as PNG, its size first (0 without icon).
     *
     * @param stream Cache stream
     */
    void write(DataOutputStream stream) throws IOException {
        // writeUTF throws on a null string and on text over 65535 encoded bytes. Every text field
        // must be set before writing.
        stream.writeUTF(id);
        stream.writeUTF(title);
        stream.writeUTF(header);
        stream.writeUTF(footer);
        stream.writeUTF(okButton);
        stream.writeUTF(koButton);
        stream.writeUTF(iconUrl);
        stream.writeUTF(appName);
        stream.writeUTF(appId);

        if (icon == null) {
            stream.writeInt(0);
        } else {
            final ByteArrayOutputStream iconBytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument is ignored and the pixel size reads back
            // unchanged, e.g. 6×4.
            icon.compress(Bitmap.CompressFormat.PNG, 100, iconBytes);
            // The byte count goes first so the reader knows how many bytes belong to the icon.
            stream.writeInt(iconBytes.size());
            iconBytes.writeTo(stream);
        }
    }

    /**
     * Shows the promotion dialog. Both buttons send the answer to the promotion web service;
     * accepting also opens the promoted app in the store.
     *
     * @param activity Current activity
     */
    void show(final FragmentActivity activity) {
        // Inflated without a parent because the dialog hosts the view.
        final View view = LayoutInflater.from(activity).inflate(PromotionLayout.layoutId, null);

        ((ImageView) view.findViewById(R.id.promo_image)).setImageBitmap(icon);
        ((TextView) view.findViewById(R.id.promo_title)).setText(title);
        ((TextView) view.findViewById(R.id.promo_message)).setText(header + "\n\n" + footer);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();

        final Button acceptButton = view.findViewById(R.id.promo_accept);
        acceptButton.setText(okButton);
        acceptButton.setOnClickListener(v -> {
            // The answer is sent before startActivity, which throws if no app handles market:
            // links.
            PromotionManager.getInstance().respondToPromo(this, true);
            dialog.dismiss();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appId));
            activity.startActivity(intent);
        });

        final Button declineButton = view.findViewById(R.id.promo_decline);
        declineButton.setText(koButton);
        declineButton.setOnClickListener(v -> {
            PromotionManager.getInstance().respondToPromo(this, false);
            dialog.dismiss();
        });

        dialog.show();
    }

    @Override
    public String toString() {
        // Texts other than the title, and the icon, are left out.
        return "PromotionItem{id=" + id + ", appId=" + appId + ", title=" + title + "}";
    }
}
