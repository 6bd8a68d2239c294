/*
 * Binds a list of news or blog entries into RecyclerView rows that show a small image, title, date
 * and visit count, and opens a detail screen when a row is tapped. The constructor stores the
 * list, the activity and an endpoint name, and it initializes the Universal Image Loader
 * singleton. onBindViewHolder then uses that loader to put each entry's small image into a
 * circular view. On click, the endpoint given to the constructor decides which detail endpoint
 * name is passed to the detail screen along with the entry's id and title.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityNewsBlogDetail;
import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureNewsBlog;

public class AdapterNewsBlogLists extends RecyclerView.Adapter<AdapterNewsBlogLists.ViewHolder>
{
    /**
     * Replaced by the caller's list in the constructor and read by position in each bind and
     * click.
     */
    private ArrayList<StructureNewsBlog> itemNewsBlog = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    private int lastPosition = -1;
    private int layout = R.layout.item_news_blog_list;
    private Activity activity;
    private static int mitem;
    ImageLoader imageLoader;
    private Drawable img;
    /**
     * The name of the endpoint the list came from. It is compared with "NewsList" on each click.
     */
    private  String Endpoint;
    /**
     * Written on each click just before it is put into the intent, so it only holds the detail
     * endpoint name for the latest click.
     */
    private  String tempEndpoint;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtNewsListTitle;
        private final TextView txtNewsListDate;
        private final TextView txtNewsListVisit;
        private final CircleImageView cimgNewsList;
        private final ImageView imgNewsListVisit;
        private final ImageView imgNewsListDate;

        public ViewHolder(View v) {
            super(v);
            txtNewsListTitle = (TextView) v.findViewById(R.id.txt_news_blog_list_title);
            txtNewsListDate = (TextView) v.findViewById(R.id.txt_news_blog_list_date);
            txtNewsListVisit = (TextView) v.findViewById(R.id.txt_news_blog_list_visit);
            cimgNewsList = (CircleImageView) v.findViewById(R.id.cimg_news_blog_list);
            imgNewsListVisit = (ImageView) v.findViewById(R.id.img_news_blog_list_visit);
            imgNewsListDate = (ImageView) v.findViewById(R.id.img_news_blog_list_date);

        }
    }

    public AdapterNewsBlogLists(Activity activity, String endpoint,ArrayList<StructureNewsBlog> Items) {
        this.itemNewsBlog = Items;
        Log.i("msssssssss", "this.itemGetGroups = " + itemNewsBlog);
        this.activity = activity;
        this.Endpoint = endpoint;
        // getInstance returns the library's process-wide loader. It is initialized here with a
        // default configuration built from G.context, and this happens on every adapter
        // construction.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // The row is inflated without a parent; the explicit params set below give it full width
        // and a height that wraps its content.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, null,false);
        RecyclerView.LayoutParams lp = new RecyclerView
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.i("position==", ""+position);
        // Both small icons get the same subtitle tint on every bind, whatever the entry.
        ActivityEnhance.ChengeDrawableColorAndSetToImageView(holder.imgNewsListDate,R.drawable.ic_date,R.color.color_txt_SubTitle);
        ActivityEnhance.ChengeDrawableColorAndSetToImageView(holder.imgNewsListVisit,R.drawable.ic_eye,R.color.color_txt_SubTitle);
        // displayImage loads the small image by its URL string asynchronously and places it into
        // the holder's circular view.
        imageLoader.displayImage(itemNewsBlog.get(position).getImage_Small(), holder.cimgNewsList);
        // Appending "" turns each value into text, so a null title shows as "null".
        holder.txtNewsListTitle.setText(itemNewsBlog.get(position).getTitle() + "");
        holder.txtNewsListDate.setText(itemNewsBlog.get(position).getDate() + "");
        // The same concatenation makes a numeric visit count a string, so setText does not treat
        // it as a resource id.
        holder.txtNewsListVisit.setText(itemNewsBlog.get(position).getVisitCount() + "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ActivityNewsBlogDetail.class);
                i.putExtra(G.ID,itemNewsBlog.get(position).getID());
                i.putExtra(G.TITLE,itemNewsBlog.get(position).getTitle());
                // Any endpoint other than exactly "NewsList" leads to "BlogDetail", and a null
                // Endpoint throws here.
                if (Endpoint.equals("NewsList")){
                    tempEndpoint = "NewsDetail";
                }else {
                    tempEndpoint = "BlogDetail";
                }
                i.putExtra(G.Endpoint,tempEndpoint);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a detail activity is already in the task, the
                // activities above it are closed and that instance receives the intent instead of
                // a new one being stacked on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
            }
        });
    }

    class VHItem extends RecyclerView.ViewHolder{
        TextView title;
        public VHItem(View layout) {
            super(layout);

        }
    }

    class VHHeader extends RecyclerView.ViewHolder{
        Button button;
        public VHHeader(View layout) {
            super(layout);

        }
    }
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            animator.fadeIn(viewToAnimate);
            lastPosition = position;
        }
    }

    private boolean isPositionHeader(int position){
        return position == 0;
    }

    private StructureNewsBlog getItem(int position){
        return itemNewsBlog.get(position-1);
    }

    @Override
    public int getItemCount() {
        // With a null list this returns 0 and shows an error toast, which repeats on each count
        // query.
        if (itemNewsBlog == null) {
            G.mToast("خطا در دریافت اطلاعات!",G.SHORTTIME);
            return 0;
        } else {
            return itemNewsBlog.size();
        }
    }
}
