/*
 * Shows a horizontal row of a member's packages, one card per MemberPackage. Each card gets a
 * coloured line and a title chosen from packageType, and buttons chosen from landingType, the
 * event flags, canCancel and the subscription code. onBindViewHolder fills the texts and then
 * calls setButton, which wires the select and cancel buttons. Each button either starts an
 * activity or calls the EventClickListener set through setOnItemClickListener, passing the
 * bind-time position, an event code and an optional message. RecyclerView reuses holders, so each
 * bind resets visibility, text and listeners before the type-specific branches change them.
 */
package net.drarevex.fetvod.ui.horizontalRowView.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.est.detail.ESTDetailPageActivity;
import net.drarevex.fetvod.object.MemberPackage;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;

public class MemberPackageHorizontalAdapter extends RecyclerView.Adapter<MemberPackageHorizontalAdapter.ViewHolder> {
    /**
     * Subscription codes compared against MemberPackage.getSubscriptionCode() in setButton to
     * choose which event code and message the cancel button sends when canCancel is false.
     */
    public static final char SubscriptionCode_STB = 'E';
    public static final char SubscriptionCode_IAB = 'I';
    public static final char SubscriptionCode_IAP = 'A';
    public static final char SubscriptionCode_VDC = 'C';
    public static final int cancelSubscriptionByVDC = -1;
    public static final int cancelSubscriptionByIAB = 2;

    public Context context;
    public ArrayList<MemberPackage> memberPackages;
    /**
     * Start margin in pixels given only to the item at position 0; setMargin resets every other
     * position to zero.
     */
    public int firstItemMargin;

    /**
     * Read at click time through getItemClickListener, so a listener set after binding still
     * receives clicks; while it is null, the event-reporting buttons do nothing when tapped.
     */
    private EventClickListener itemClickListener;

    public MemberPackageHorizontalAdapter(Context context, ArrayList<MemberPackage> memberPackages, int firstItemMargin) {
        this.context = context;
        this.memberPackages = memberPackages;
        this.firstItemMargin = firstItemMargin;
    }

    @NonNull
    @Override
    public MemberPackageHorizontalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_member_package, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberPackageHorizontalAdapter.ViewHolder holder, final int position) {
        holder.setMargin(position);
        if (memberPackages != null) {
            MemberPackage memberPackage = memberPackages.get(position);
            holder.nameText.setText(memberPackage.name);
            holder.titleText.setText(memberPackage.packageName);
            // dateTime is split on an ASCII tilde and the first two parts are joined again with
            // the tilde character in the literal. For "A~B~C" the card shows A and B and drops C,
            // while a value with no tilde is shown unchanged.
            String[] str = memberPackage.dateTime.split("~");
            if( str.length >= 2 ) {
                holder.deadlineText.setText( str[0] + "～" + str[1] );
            } else {
                holder.deadlineText.setText( memberPackage.dateTime );
            }
            // setButton only touches the select button, the cancel button and the main layout, so
            // running it before the visibility resets below does not affect the deadline or line
            // views.
            setButton(holder, memberPackage, position);
            // deadLineText is bound to the deadLineTitle view and deadlineText to the deadlineView
            // view; the two names differ only in case and refer to different views.
            holder.deadLineText.setVisibility( View.VISIBLE );
            holder.deadlineText.setVisibility( View.VISIBLE );
            holder.lineView.setVisibility( View.VISIBLE );

            // Every branch sets both title and line colour except default, which hides the line;
            // because holders are recycled, views hidden here are made visible again above.
            switch (memberPackage.packageType) {
                case 1:
                    // This is a substring match on the localized industry_home_plus string, so any
                    // package name containing it anywhere loses both deadline views.
                    if( memberPackage.name.contains( context.getString( R.string.industry_home_plus ) ) ) {
                        // Both deadline views are hidden for this package family; they are made
                        // visible again before the switch on every bind.
                        holder.deadLineText.setVisibility( View.GONE );
                        holder.deadlineText.setVisibility( View.GONE );
                    }
                    // Type 1 gets the same title and line colour as types 3 and 8; it differs only
                    // in the deadline check above.
                    holder.titleText.setText(context.getString(R.string.member_package_movie));
                    holder.lineView.setBackgroundColor( context.getResources().getColor( R.color.member_package_line_background_e5a232 ) );
                    break;
                case 2:
                    holder.lineView.setBackgroundColor( context.getResources().getColor( R.color.member_package_line_background_1b62b4 ) );
                    holder.titleText.setText( context.getString( R.string.member_package_ppv ) );
                    if( memberPackage.name.contains( context.getString( R.string.industry_home_plus ) ) ) {
                        holder.deadLineText.setVisibility( View.GONE );
                        holder.deadlineText.setVisibility( View.GONE );
                    }
                    break;
                case 3:
                case 8:
                    holder.titleText.setText(context.getString(R.string.member_package_movie));
                    holder.lineView.setBackgroundColor( context.getResources().getColor( R.color.member_package_line_background_e5a232 ) );
                    break;
                case 4:
                    holder.titleText.setText(context.getString(R.string.payment_tag_est));
                    holder.lineView.setBackgroundColor( context.getResources().getColor( R.color.payment_tag_est ) );
                    // This overrides the date range written before the switch, so a type 4 card
                    // shows the permanent_watching text instead of dateTime.
                    holder.deadlineText.setText( context.getString(R.string.permanent_watching) );
                    break;
                case 7:
                    holder.titleText.setText(context.getString(R.string.member_package_live));
                    holder.lineView.setBackgroundColor( context.getResources().getColor( R.color.tag_purple ) );
                    break;
                case 6:
                    holder.titleText.setText(context.getString(R.string.member_package_4k));
                    holder.lineView.setBackgroundColor( context.getResources().getColor( R.color.tag_orange ) );
                    break;
                case 5:
                    holder.titleText.setText(context.getString(R.string.member_package_multi_view));
                    holder.lineView.setBackgroundColor( context.getResources().getColor( R.color.tag_multi_view_blue ) );
                    break;
                // Unknown types keep the packageName title set before the switch and lose the
                // coloured line.
                default:
                    holder.lineView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a position while
        // memberPackages is null.
        return memberPackages != null? memberPackages.size() : 0;
    }

    /**
     * Takes a raw ArrayList, so element types are not checked here; an element that is not a
     * MemberPackage surfaces as a ClassCastException at bind time. Only the reference is swapped
     * and no notify call is made, so the caller triggers the redraw.
     */
    public void setDataList(ArrayList memberPackages) {
        this.memberPackages = memberPackages;
    }

    /**
     * Builds the select button from landingType, lets the upgrade event flags override it, and
     * then builds the cancel button. The later steps win because they set visibility, text and
     * listener again after the landing branch.
     */
    private void setButton(ViewHolder holder, final MemberPackage memberPackage, final int position) {
        // Restores the layout's original label captured in the ViewHolder, because an earlier bind
        // of this holder may have replaced it with an upgrade label.
        holder.selectButton.setText(holder.defaultSelectText);
        switch (memberPackage.landingType) {
            // Landing types 1 and 4 clear the card click and make the select button open a detail
            // page whose ids are parsed from landing.
            case 1:
                holder.mainLayout.setOnClickListener(null);
                holder.selectButton.setVisibility(View.VISIBLE);
                holder.selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For "12_34", id is 12 and menuID is 34; menuID is everything after the
                        // first underscore, and a landing without an underscore does nothing on
                        // click.
                        if( memberPackage.landing.contains( "_" ) ) {
                            int id = Integer.parseInt(memberPackage.landing.substring(0, memberPackage.landing.indexOf("_")));
                            int menuID = Integer.parseInt(memberPackage.landing.substring(memberPackage.landing.indexOf("_") + 1));
                            new DetailActivityIntent( "", id, menuID ).go( context );
                        }
                    }
                });
                break;
            case 4:
                holder.mainLayout.setOnClickListener(null);
                holder.selectButton.setVisibility(View.VISIBLE);
                holder.selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike type 1, the landing must split into exactly two parts, so
                        // "12_34_5" opens nothing; buildIntent takes menuID before id.
                        String[] strings = memberPackage.landing.split("_");
                        if (strings.length == 2) {
                            int id = Integer.parseInt(strings[0]);
                            int menuID = Integer.parseInt(strings[1]);
                            if (context != null) {
                                Intent intent = ESTDetailPageActivity.buildIntent(context, menuID, id);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                break;
            case 5:
            case 6:
                // Types 5, 6 and 2 hide the select button with INVISIBLE rather than GONE, so the
                // button keeps its space in the layout.
                holder.selectButton.setVisibility(View.INVISIBLE);
                holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case 2:
                holder.selectButton.setVisibility(View.INVISIBLE);
                holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;

            // Unknown landing types clear the card click and hide the select button unless an
            // event flag below shows it again.
            default:
                holder.mainLayout.setOnClickListener(null);
                holder.selectButton.setVisibility(View.INVISIBLE);
                break;
        }
        // Event 2 is checked before event 3, so a package flagged for both shows only the free
        // upgrade label and reports code 2; with neither flag, the landing-type setup above
        // stands.
        if( memberPackage.getEventIsShowById(2) ) {
            holder.selectButton.setVisibility(View.VISIBLE);
            holder.selectButton.setText(context.getString(R.string.package_upgrade_free));
            holder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemClickListener(MemberPackageHorizontalAdapter.this) != null)
                        getItemClickListener(MemberPackageHorizontalAdapter.this).onItemClick(position, 2, "");
                }
            });
        } else if ( memberPackage.getEventIsShowById(3) ) {
            holder.selectButton.setVisibility(View.VISIBLE);
            holder.selectButton.setText(context.getString(R.string.package_upgrade));
            holder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemClickListener(MemberPackageHorizontalAdapter.this) != null)
                        getItemClickListener(MemberPackageHorizontalAdapter.this).onItemClick(position, 3, "");
                }
            });
        }

        // When Utils.intToBool returns true for canCancel, it takes precedence over the
        // subscription code, and the click reports event 1 with an empty message.
        if (Utils.intToBool(memberPackage.canCancel)) {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemClickListener(MemberPackageHorizontalAdapter.this) != null)
                        getItemClickListener(MemberPackageHorizontalAdapter.this).onItemClick(position, 1, "");
                }
            });

        } else {
            // With canCancel false, the subscription code picks the event: VDC sends 40, IAB 30,
            // IAP 60 and STB 50. VDC and STB send a fixed string resource, while IAB and IAP send
            // a bullet list built from description.
            if(memberPackage.getSubscriptionCode() == SubscriptionCode_VDC) {
                String[] names = memberPackage.description.split("\\|");
                int len = names.length;
                if (len > 0) {
                    for (int i = 0; i < len; i ++) {
                        names[i] = names[i];
                    }
                }
                holder.cancelButton.setVisibility( View.VISIBLE);
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemClickListener(MemberPackageHorizontalAdapter.this) != null)
                            getItemClickListener(MemberPackageHorizontalAdapter.this).onItemClick(position, 40, context.getString(R.string.member_package_cancel_alert_vdc));
                    }
                });
            }else if(memberPackage.getSubscriptionCode() == SubscriptionCode_IAB) {
                // description is split on a literal pipe, which is escaped because split takes a
                // regex. "x|y" becomes "• x\n• y\n", and an empty description still yields one
                // entry, giving "• \n".
                String[] names = memberPackage.description.split("\\|");
                int len = names.length;
                StringBuilder sb = new StringBuilder();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        sb.append("• ").append(names[i]).append("\n");
                    }
                }
                holder.cancelButton.setVisibility( View.VISIBLE);
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemClickListener(MemberPackageHorizontalAdapter.this) != null)
                            getItemClickListener(MemberPackageHorizontalAdapter.this).onItemClick(position, 30, sb.toString());
                    }
                });
            }else if(memberPackage.getSubscriptionCode() == SubscriptionCode_IAP) {
                String[] names = memberPackage.description.split("\\|");
                int len = names.length;
                StringBuilder sb = new StringBuilder();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        sb.append("• ").append(names[i]).append("\n");
                    }
                }
                holder.cancelButton.setVisibility( View.VISIBLE);
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemClickListener(MemberPackageHorizontalAdapter.this) != null)
                            getItemClickListener(MemberPackageHorizontalAdapter.this).onItemClick(position, 60, sb.toString());
                    }
                });
            }else if(memberPackage.getSubscriptionCode() == SubscriptionCode_STB) {
                String[] names = memberPackage.description.split("\\|");
                int len = names.length;
                if (len > 0) {
                    for (int i = 0; i < len; i ++) {
                        names[i] = names[i];
                    }
                }
                holder.cancelButton.setVisibility( View.VISIBLE);
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemClickListener(MemberPackageHorizontalAdapter.this) != null)
                            getItemClickListener(MemberPackageHorizontalAdapter.this).onItemClick(position, 50, context.getString(R.string.member_package_cancel_alert_stb));
                    }
                });

            }else{
                // This is the only path that hides the cancel button, so a package with a code
                // outside the four constants has no cancel action.
                holder.cancelButton.setVisibility( View.GONE);
            }
        }
    }

    /**
     * Static accessor over the private field; the click handlers call it when tapped rather than
     * capturing the listener during bind.
     */
    public static EventClickListener getItemClickListener(MemberPackageHorizontalAdapter adapter) {
        return adapter.itemClickListener;
    }

    /**
     * Looks up the card's views once per inflated layout; because this is an inner class, it can
     * read the adapter's context and firstItemMargin.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View lineView;
        public TextView titleText;
        public TextView nameText;
        public TextView deadLineText;
        public TextView deadlineText;
        public Button cancelButton;
        public Button selectButton;
        public ConstraintLayout mainLayout;
        private CharSequence defaultSelectText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleView);
            nameText = itemView.findViewById(R.id.nameView);
            deadLineText = itemView.findViewById(R.id.deadLineTitle);
            deadlineText = itemView.findViewById(R.id.deadlineView);
            cancelButton = itemView.findViewById(R.id.btnCancel);
            selectButton = itemView.findViewById(R.id.btnSelect);
            // Captured before any bind changes the label, so it holds the text from
            // row_member_package and setButton can restore it on every bind.
            defaultSelectText = selectButton.getText();
            lineView = itemView.findViewById(R.id.lineView);
            mainLayout = itemView.findViewById(R.id.mainView);
        }

        /**
         * Sets the start margin on both branches so a holder that once sat at position 0 drops its
         * extra margin when reused elsewhere; the cast relies on the item being laid out by a
         * RecyclerView.
         */
        public void setMargin(int position){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            if (position == 0) {
                params.setMarginStart(firstItemMargin);
            }else {
                params.setMarginStart(0);
            }
            itemView.setLayoutParams(params);
        }
    }

    /**
     * This adapter sends eventCode values 1, 2, 3, 30, 40, 50 and 60; itemName carries the cancel
     * message for 30 to 60 and is empty for the others.
     */
    public interface EventClickListener {
        void onItemClick(int index, int eventCode, String itemName);
    }

    public void setOnItemClickListener(EventClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
