/*
 * Feeds a horizontal RecyclerView of ranked posters. onCreateViewHolder inflates one rank card per
 * item. onBindViewHolder sets the card's margins and, when a list is present, its name, a fixed
 * second line, a 1-based rank, the still image and two tags. Tapping any card opens
 * DetailPagesMainActivity with an empty title and content type 2, whichever poster was tapped.
 * While no list is set, getItemCount still reports two cards, which are bound with margins only,
 * so the row keeps placeholder slots.
 */
package net.drarevex.fetvod.ui.horizontalRowView.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.DetailPagesMainActivity;
import net.drarevex.fetvod.object.Poster;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;

public class RankHorizontalAdapter extends RecyclerView.Adapter<RankHorizontalAdapter.ViewHolder> {

    /**
     * Number of margin-only cards shown while posters is null.
     */
    private static final int DEFAULT_ITEM_COUNT = 2;
    /**
     * Status codes read by setTag: 1 to 3 each show their own label, while 4 or any other value
     * hides the property view.
     */
    public static final int STATUS_TAG_NEW = 1;
    public static final int STATUS_TAG_COMING = 2;
    public static final int STATUS_TAG_SEE = 3;
    public static final int STATUS_TAG_REMOVE = 4;
    /**
     * Payment codes read by setTag to choose the payment label's text and background colour.
     */
    public static final int PAYMENT_TAG_FREE = 1;
    public static final int PAYMENT_TAG_PPV = 2;

    public ArrayList<Poster> posters;
    public Context context;
    /**
     * Start margin in pixels, applied only to the card at position 0; every other card gets a
     * start margin of zero.
     */
    public int firstItemMarginStart;

    public RankHorizontalAdapter(Context context, ArrayList posters, int firstItemMarginStart){
        this.context = context;
        this.posters = posters;
        this.firstItemMarginStart = firstItemMarginStart;
    }

    /**
     * Replaces the list reference only; no change notification is sent from here.
     */
    public void setDataList(ArrayList posters) {
        this.posters = posters;
    }

    @NonNull
    @Override
    public RankHorizontalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with parent and attachToRoot false makes RecyclerView generate
        // RecyclerView.LayoutParams for the card, which setMargin later casts and edits.
        View v = LayoutInflater.from(context).inflate(R.layout.row_poster_horizontal_rank, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RankHorizontalAdapter.ViewHolder holder, int position) {
        // Margins are set before the null check so placeholder cards are spaced like real ones.
        holder.setMargin(position);
        if (this.posters != null) {
            holder.nameView.setText(this.posters.get(position).chineseName);
            holder.episodeNameView.setText("2016/韓國/全20集");
            // The rank is the adapter position plus one, so position 0 shows "1" and position 9
            // shows "10".
            holder.rankView.setText(String.valueOf(position + 1));
            ImageLoader.load(context, holder.imageView, this.posters.get(position).stillImageUrl, R.drawable.default_vertical_drawable, R.drawable.default_vertical_drawable);

            // A new listener on each bind replaces the one left from the holder's previous item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailPagesMainActivity.class);
                    intent.putExtra("INTENT_PAGE_TITLE", "");
                    intent.putExtra("INTENT_PAGE_CONTENT_TYPE", 2);
                    context.startActivity(intent);
                }
            });

            //set Property tag & payment tag
            holder.setTag(posters.get(position).statusTag, posters.get(position).paymentTag, -1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields two placeholder cards, but an empty list yields none.
        return (this.posters != null) ? this.posters.size() : DEFAULT_ITEM_COUNT;
    }

    /**
     * Not static, so setMargin can read the adapter's context and firstItemMarginStart.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView episodeNameView;
        public TextView rankView;
        public TextView tagView;
        public TextView propertyTagView;
        public TextView paymentTagView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            nameView = itemView.findViewById(R.id.nameView);
            episodeNameView = itemView.findViewById(R.id.episodeNameView);
            rankView = itemView.findViewById(R.id.rankView);
            propertyTagView = itemView.findViewById(R.id.propertyTagView);
            paymentTagView = itemView.findViewById(R.id.paymentTagView);
        }

        /**
         * The end gap goes on every card and the start inset only on the first. The else branch
         * resets the inset, because a recycled holder once bound at position 0 would otherwise
         * keep it. setLayoutParams is what applies the edited params.
         */
        public void setMargin(int position) {
            // margins
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.horizontal_row_item_gap));
            if (position == 0) {
                params.setMarginStart(firstItemMarginStart);
            } else
                params.setMarginStart(0);
            itemView.setLayoutParams(params);
        }

        /**
         * The property view is hidden first, so a recycled holder drops its earlier label unless
         * the new code shows one.
         */
        public void setTag(int propertyStatus, int paymentStatus, int episode) {
            //initial
            propertyTagView.setVisibility(View.GONE);

            switch (propertyStatus){
                case STATUS_TAG_NEW:
                    propertyTagView.setVisibility(View.VISIBLE);
                    propertyTagView.setText("院線");
                    break;
                case STATUS_TAG_COMING:
                    propertyTagView.setVisibility(View.VISIBLE);
                    propertyTagView.setText("即將上映");
                    break;
                case STATUS_TAG_SEE:
                    propertyTagView.setVisibility(View.VISIBLE);
                    propertyTagView.setText("限時搶看");
                    break;
                case STATUS_TAG_REMOVE:
                    propertyTagView.setVisibility(View.GONE);
                    break;
                default:
                    propertyTagView.setVisibility(View.GONE);
            }

            //payment
            paymentTagView.setVisibility(View.GONE);

            // Any positive code makes the payment view visible, and codes 1 and 2 set its text and
            // background; for example, 2 gives the blue background. Zero or a negative code leaves
            // the view hidden.
            if (paymentStatus > 0){
                paymentTagView.setVisibility(View.VISIBLE);
                switch (paymentStatus){
                    case PAYMENT_TAG_PPV:
                        paymentTagView.setText("單片");
                        paymentTagView.setBackgroundResource(R.color.tag_blue);
                        break;
                    case PAYMENT_TAG_FREE:
                        paymentTagView.setText("免費");
                        paymentTagView.setBackgroundResource(R.color.tag_grey);
                        break;
                    default:
                }
            }
        }
    }
}
