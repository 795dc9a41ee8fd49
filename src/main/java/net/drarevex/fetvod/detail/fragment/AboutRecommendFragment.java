/*
 * Shows the related titles of one VideoContent as a grid in a fragment, and reports those titles
 * to a recommendation-log endpoint. newInstance stores the content in the arguments, onCreate
 * reads it back, and onCreateView inflates the layout and calls updateContent. updateContent picks
 * a three-column vertical-poster adapter for content type 1 or a two-column horizontal adapter
 * otherwise, and update() swaps content later through the same path. Item clicks go from an
 * adapter's click handler through the fragment to an OnAboutRecommendEventListener set by the
 * host. Each time the fragment becomes visible, sendRecommendList joins the related content ids
 * and passes them, with the content's own ids, to requestLogRecommendListApi.
 */
package net.drarevex.fetvod.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

public class AboutRecommendFragment extends Fragment {
   public static final String TAG = "InfoFragment";
   public static final String KEY_O_VIDEO_CONTENT = "KEY_O_VIDEO_CONTENT";

   /**
    * Set from the arguments in onCreate or replaced by update(); while null, the grid stays empty
    * and no log is sent.
    */
   private VideoContent mVideoContent;
   /**
    * The related list of mVideoContent, held by the same reference as the adapter that
    * updateContent built last.
    */
   private ArrayList<VideoPoster> mDataList;

   private VerticalItemAdapter mVerticalItemAdapter;
   private HorizontalItemAdapter mHorizontalItemAdapter;

   private LinearLayout mContentLayout;
   private RecyclerView mContentRecyclerView;

   /**
    * Host callback for item clicks; it may stay null, and every click checks for null before
    * forwarding.
    */
   private OnAboutRecommendEventListener mOnAboutRecommendEventListener;

   /**
    * Stores the content as a Parcelable under KEY_O_VIDEO_CONTENT so the platform can recreate the
    * fragment with the same arguments; onCreate reads it back.
    */
   public static AboutRecommendFragment newInstance(VideoContent videoContent) {
      Bundle args = new Bundle();
      args.putParcelable(KEY_O_VIDEO_CONTENT, videoContent);
      AboutRecommendFragment fragment = new AboutRecommendFragment();
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Builds an APIManager for a JSON-object request to recommend/logrecommendlist, with parameters
    * from setLogRecommendListParams. The anonymous subclass ignores success and finish, and
    * nothing is returned to the caller.
    */
   private void requestLogRecommendListApi(int contentId, int contentType, String recommendId, String srcRecommendId, String recommendContentList) {

      APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "recommend/logrecommendlist",
              new APIParams().setLogRecommendListParams(
                      contentId,
                      contentType,
                      recommendId,
                      srcRecommendId,
                      recommendContentList
              )) {
         @Override
         public void onSuccess(APIResponse response) {

         }

         @Override
         public void onFinish(APIResponse response) {

         }

         @Override
         public void onError(APIResponse response) {
            // A null error response is dropped without logging.
            if (null == response) {
               return;
            }
            Log.e(TAG, "process API(recommend/logrecommendlist) response occur a error. Error  = " + response.toString());
         }
      };
   }

   /**
    * Called only from setUserVisibleHint when the fragment becomes visible, so the log is tied to
    * visibility changes rather than to creation.
    */
   private void sendRecommendList() {
      if (null == mVideoContent) {
         return;
      }
      int contentId = mVideoContent.getContentId();
      int contentType = mVideoContent.getContentType();
      String recommendId = mVideoContent.getRecommendId();
      String srcRecommendId = mVideoContent.getSrcRecommendId();


      int i;
      StringBuilder stringBuilder = new StringBuilder();
      // A null related list stops here with no request, but an empty list goes on and sends an
      // empty id string.
      ArrayList<VideoPoster> list = mVideoContent.getRelatedList();
      if (null == list) {
         return;
      }
      final int SIZE = list.size();
      // Builds a semicolon-separated list of the related content ids
      for (i = 0; i < SIZE; ++i) {
         VideoPoster videoPoster = list.get(i);
         final String CONTENT_ID = String.valueOf(videoPoster.getContentId());
         // Only the first id is written without a separator; for related ids 12, 34 and 56 the
         // result is "12;34;56".
         if (0 == i) {
            stringBuilder.append(CONTENT_ID);
         } else {

            stringBuilder.append(";").append(CONTENT_ID);
         }
      }

      requestLogRecommendListApi(
              contentId,
              contentType,
              recommendId,
              srcRecommendId,
              stringBuilder.toString());
   }

   /**
    * Wires every adapter that exists to the same forwarding listener. The host listener is looked
    * up again on each click, so a listener set after binding still gets events. Both adapters
    * report type 0 and the position captured at bind time.
    */
   private void setItemClickListener() {
      if (null != mVerticalItemAdapter) {
         mVerticalItemAdapter.setOnItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick(int type, int position) {
               if (null != getOnAboutRecommendEventListener(AboutRecommendFragment.this)) {
                  getOnAboutRecommendEventListener(AboutRecommendFragment.this).onItemClick(type, position);
               }
            }
            @Override
            public void onPartiallyLoading() {
            }
         });
      }

      if (null != mHorizontalItemAdapter) {
         mHorizontalItemAdapter.setOnItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick(int type, int position) {
               if (null != getOnAboutRecommendEventListener(AboutRecommendFragment.this)) {
                  getOnAboutRecommendEventListener(AboutRecommendFragment.this).onItemClick(type, position);
               }
            }
            @Override
            public void onPartiallyLoading() {
            }
         });
      }
   }

   /**
    * Rebuilds the adapter from mVideoContent on each call, with a fresh GridLayoutManager. It uses
    * mContentRecyclerView, so it needs the views found in onCreateView.
    */
   private void updateContent() {

      if (null == mVideoContent) {
         return;
      }
      final int CONTENT_TYPE = mVideoContent.getContentType();
      mDataList = mVideoContent.getRelatedList();

      // Content type 1 gets the vertical movie cells, three per row; any other value gets the
      // horizontal drama cells, two per row.
      if (1 == CONTENT_TYPE) {
         mVerticalItemAdapter = new VerticalItemAdapter(getContext(), mDataList);
         // The spacing decoration is added only when none exists, so repeated update() calls don't
         // stack spacing; the decoration added first stays even if a later call picks the other
         // layout.
         if (0 == mContentRecyclerView.getItemDecorationCount()) {
            mContentRecyclerView.addItemDecoration(new RecyclerSpacesItemDecoration(8, 3, false));
         }

         mContentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
         mContentRecyclerView.setAdapter(mVerticalItemAdapter);
      } else {
         mHorizontalItemAdapter = new HorizontalItemAdapter(getContext(), mDataList);

         if (0 == mContentRecyclerView.getItemDecorationCount()) {
            mContentRecyclerView.addItemDecoration(new RecyclerSpacesItemDecoration(8, 2, false));
         }
         mContentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
         mContentRecyclerView.setAdapter(mHorizontalItemAdapter);
      }

      // Runs after the adapter is assigned so that the new adapter receives the forwarding
      // listener.
      setItemClickListener();
   }


   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without arguments, mVideoContent stays null and updateContent leaves the grid empty.
      if (null != getArguments()) {
         mVideoContent = getArguments().getParcelable(KEY_O_VIDEO_CONTENT);
      }
   }

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.about_recommend_layout, container, false);

      mContentLayout = view.findViewById(R.id.contentLayout);
      mContentRecyclerView = view.findViewById(R.id.contentRecycleView);

      // Fills the grid as soon as the views are found, using the content read in onCreate.
      updateContent();
      return view;
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      // Each call with true sends the log again, so the related list is logged every time the page
      // is shown.
      super.setUserVisibleHint(isVisibleToUser);
      if (isVisibleToUser) {
         sendRecommendList();
      }
   }

   /**
    * Replaces the content and rebuilds the grid and its listeners at once.
    */
   public void update(VideoContent videoContent) {
      this.mVideoContent = videoContent;
      updateContent();
   }

   /**
    * Binds VideoPoster items into the movie poster cell layout and reports clicks to
    * itemClickListener.
    */
   public class VerticalItemAdapter extends RecyclerView.Adapter<VerticalItemAdapter.ViewHolder> {
      /**
       * Item count used while dataList is null; these cells are created, but onBindViewHolder
       * returns before filling them.
       */
      private static final int DEFAULT_ITEM_COUNT = 3;


      public Context context;
      public ArrayList<VideoPoster> dataList;
      public AdapterOnItemClickListener itemClickListener;
      private int type;

      public void setDataList(ArrayList _dataList) {
         this.dataList = _dataList;
      }

      public void setOnItemClickListener(AdapterOnItemClickListener listener){
         itemClickListener = listener;
      }

      public void setType(int type) {
         this.type = type;
      }

      public VerticalItemAdapter(Context context, ArrayList _dataList) {
         this.context = context;
         this.dataList = _dataList;
      }

      public class ViewHolder extends RecyclerView.ViewHolder {
         public ImageView imageView;
         public TextView nameView;
         public PropertyTag propertyTag;
         public PaymentTag paymentTag, paymentTag2;

         public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            nameView = itemView.findViewById(R.id.nameView);
            propertyTag = itemView.findViewById(R.id.propertyTagView);
            paymentTag = itemView.findViewById(R.id.paymentTagView);
            paymentTag2 = itemView.findViewById(R.id.paymentTagView2);

         }

         /**
          * Delegates to TagFactory, which fills both payment tag views from the list; null is
          * passed for an empty poster slot.
          */
         public void setPaymentTag(ArrayList<String> list) {
            TagFactory.setPaymentTextView(paymentTag, paymentTag2, list);
         }

         public void setPropertyTag(ArrayList<String> list, boolean isUpdated, String updatedDateTime,
                                    String effectivedDateTime, String expiredDateTime){
            TagFactory.setPropertyTextView(propertyTag, list ,isUpdated, updatedDateTime, effectivedDateTime, expiredDateTime );
         }
      }

      @Override
      @NonNull
      public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         View itemView = LayoutInflater.from(context).inflate(R.layout.detail_recommend_poster_movie, parent, false);
         return new ViewHolder(itemView);
      }

      @Override
      public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

         if (null == dataList) {
            return;
         } else {
            // Captured at bind time and used by the click handler, so a click reports the position
            // the holder had when it was bound.
            final int INDEX = viewHolder.getAdapterPosition();
            // For a null poster, the image is not loaded and the name is blanked.
            if (null != dataList.get(position)) {
               viewHolder.nameView.setText(dataList.get(position).getChineseName());

               ImageLoader.load(context, ImageLoader.VERTICAL_POSTER ,viewHolder.imageView, dataList.get(position).getImageUrl());
            } else {
               viewHolder.nameView.setText("");
            }


            if (null != context) {
               // Labels the cell for accessibility with its position filled into the
               // recommendCell_x format string.
               viewHolder.itemView.setContentDescription(String.format(context.getString( R.string.recommendCell_x) , position));
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  String test = (String)view.getContentDescription();

                  if (null != itemClickListener) {
                     // The type is always 0 here, and the position is INDEX.
                     itemClickListener.onItemClick(0, INDEX);
                  }
               }
            });
         }


         // Reached only when dataList is non-null, since the null case returned above.
         VideoPoster videoPoster = dataList.get(position);

         // A null poster clears both tag groups with a null list, false and empty date strings.
         if (null == videoPoster) {
            viewHolder.setPaymentTag(null);
            viewHolder.setPropertyTag(null, false, "", "", "");
         } else {
            viewHolder.setPaymentTag(videoPoster.getPaymentTagList());
            String edtString = videoPoster.getNewestEpisode();
            String effectiveDateTime = videoPoster.getEffectiveDate();
            String expireDateTime = videoPoster.getExpireDate();

            // The value of isEmpty() is what setPropertyTag receives as its isUpdated flag.
            boolean isUpdated = videoPoster.isEmpty();
            viewHolder.setPropertyTag(videoPoster.getPropertyTagList(),isUpdated, edtString, effectiveDateTime, expireDateTime);
         }
      }

      @Override
      public int getItemCount() {
         // For example, a list of five posters gives 5, and a null list gives 3.
         return (null == dataList) ? DEFAULT_ITEM_COUNT : dataList.size();
      }
   }


      /**
       * Binds VideoPoster items into the drama cell layout and adds a metadata line with year,
       * area and, for some content, an episode count.
       */
      public class HorizontalItemAdapter extends RecyclerView.Adapter<HorizontalItemAdapter.ViewHolder> {


      private Context mContext;
      private ArrayList<VideoPoster> mData;
      public AdapterOnItemClickListener itemClickListener;
      private int type;

      public void setOnItemClickListener(AdapterOnItemClickListener listener){
         itemClickListener = listener;
      }


      public void setType(int type) {
         this.type = type;
      }


      public HorizontalItemAdapter(Context mContext, ArrayList<VideoPoster> mData) {
         this.mContext = mContext;
         this.mData = mData;
      }

      public class ViewHolder extends RecyclerView.ViewHolder{
         public PaymentTag paymentTag, paymentTag2;
         public PropertyTag propertyTag;
         public TextView nameView, descView;
         public ImageView imageView;

         public ViewHolder(View itemView) {
            super(itemView);
            paymentTag = itemView.findViewById(R.id.paymentTagView);
            paymentTag2 = itemView.findViewById(R.id.paymentTagView2);
            propertyTag = itemView.findViewById(R.id.propertyTagView);
            nameView = itemView.findViewById(R.id.nameView);
            descView = itemView.findViewById(R.id.descView);
            imageView = itemView.findViewById(R.id.imageView);
         }
      }

      @Override
      @NonNull
      public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

         int layoutId = R.layout.detail_recommend_poster_drama;

         View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
         return new ViewHolder(itemView);
      }

      @Override
      public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

         if (null == mData) {
            return;
         }
         final int INDEX = viewHolder.getAdapterPosition();

         // Unlike the vertical adapter, the element is used without a null check.
         VideoPoster videoPoster = mData.get(position);

         viewHolder.nameView.setText(videoPoster.getChineseName());


         ImageLoader.load(mContext, ImageLoader.HORIZONTAL_POSTER,viewHolder.imageView, videoPoster.getImageUrl());

         if (null != mContext) {
            // Labels the cell for accessibility with its position, in the same way as the vertical
            // adapter.
            viewHolder.itemView.setContentDescription(String.format(mContext.getString( R.string.recommendCell_x) , position));
         }
         viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String test = (String)view.getContentDescription();

               if (null != itemClickListener) {
                  itemClickListener.onItemClick(0, INDEX);
               }
            }
         });


         String year = videoPoster.getYear();
         String place = videoPoster.getArea();
         // Only the format with episodes uses this value; a movie-type or synchronized poster gets
         // the format with just year and area.
         int episode = videoPoster.getTotalEpisode();

         // Synchronized content and single-type content show no episode count
         String episodeStr = (TagFactory.isSynchornizeContent(videoPoster.getPropertyTagList()) || videoPoster.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) ?
                 String.format(mContext.getString(R.string.drama_metadata_format_no_episode), year, place) :
                 String.format(mContext.getString(R.string.drama_metadata_format), year, place, episode);

         viewHolder.descView.setText(episodeStr);

         // When the property or payment tag list is null, that tag view is set with a null list
         // and empty strings, as in the vertical adapter.
         if (null != videoPoster.getPropertyTagList()) {
            TagFactory.setPropertyTextView(viewHolder.propertyTag, videoPoster.getPropertyTagList(), videoPoster.isEmpty(), videoPoster.getNewestEpisode(),videoPoster.getEffectiveDate(),videoPoster.getExpireDate());
         } else {
            TagFactory.setPropertyTextView(viewHolder.propertyTag, null, false, "", "", "");
         }

         if (null != videoPoster.getPaymentTagList()) {
            TagFactory.setPaymentTextView(viewHolder.paymentTag, viewHolder.paymentTag2, videoPoster.getPaymentTagList());
         } else {
            TagFactory.setPaymentTextView(viewHolder.paymentTag, viewHolder.paymentTag2, null);
         }

      }

      @Override
      public int getItemCount() {
         // Null data gives an empty grid here, unlike the vertical adapter's three unfilled cells.
         return (null == mData) ? 0 : mData.size();
      }

      /**
       * Replaces only the list reference; no notify call is made here.
       */
      public void setDataList( ArrayList data) {
         this.mData = data;
      }
   }

   /**
    * Implemented by the host to receive clicks from either adapter, with the type and position the
    * adapter reports.
    */
   public static interface OnAboutRecommendEventListener {
      public void onItemClick(int type, int _position);
   }

   /**
    * Static accessor that the adapters' click handlers use to read the fragment's current
    * listener; it returns null when none was set.
    */
   public static OnAboutRecommendEventListener getOnAboutRecommendEventListener(AboutRecommendFragment fragment) {
      return fragment.mOnAboutRecommendEventListener;
   }

   /**
    * Passing null stops forwarding, because every click checks for null first.
    */
   public void setOnAboutRecommendEventListener(OnAboutRecommendEventListener onAboutRecommendEventListener) {
      this.mOnAboutRecommendEventListener = onAboutRecommendEventListener;
   }
}
