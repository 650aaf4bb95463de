/*
 * Presents InfolibraryHolder entries as a two-level list, each group's children taken from its
 * getItems list, and opens MessagePageActivity when a child row is tapped. Row views are inflated
 * once, their widgets are kept in a holder stored as the view's tag, and recycled views are
 * rebound from the data at the requested positions. The tap listener is an inner class that shares
 * the adapter's state: it repaints the rows of the parent captured in vg, records the tapped id in
 * selectedID, and sends the constructor's strings plus the item's id and title. getChildView must
 * run before any tap, since it sets vg and attaches the listener.
 */
package sellevo.aih.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sellevo.aih.MessagePageActivity;
import sellevo.aih.R;

public class InfoLibraryExpandableListAdapter extends BaseExpandableListAdapter{

    /**
     * Id of the child last tapped; getChildView highlights any child whose id equals it, so the
     * highlight follows the item rather than a recycled view. It is public, so other code can set
     * it too.
     */
    public String selectedID = "";
    /**
     * Group positions from the list index this list directly, and child positions index each
     * group's getItems list.
     */
    private List<InfolibraryHolder> groupData;
    private InfoLibraryGroupHolder groupholder;
    private InfoLibraryItemHolder childholder;


    //需要定义两个LayoutInflater对象
    private LayoutInflater groupInflater;
    private LayoutInflater childInfalter;

    private Context context;

    /**
     * This and the next two strings are set only by the constructor and are copied into every
     * intent the tap listener sends.
     */
    private String personGroId;

    private String messageContent;

    private String sendType;

    /**
     * Parent captured in getChildView; the tap listener walks its children to repaint their
     * backgrounds.
     */
    private ViewGroup vg;



    public InfoLibraryExpandableListAdapter(Context context, List<InfolibraryHolder> groupData,String personGroId,String messageContent,String sendType){
        this.groupInflater= LayoutInflater.from(context);
        this.childInfalter= LayoutInflater.from(context);
        this.groupData=groupData;
        this.context=context;
        this.personGroId=personGroId;
        this.messageContent=messageContent;
        this.sendType = sendType;
    }
    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupData.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<InfolibraryHolder> infoList=groupData.get(groupPosition).getItems();
        return infoList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions within the group, so they repeat across groups (the first
        // child of every group gets 0); hasStableIds returns false, so the list does not rely on
        // them.
        return  childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPostion, boolean isExpanded, View convertView, ViewGroup parent){


        // Inflate and look up the widgets only for a new view; a recycled one brings its holder
        // back through getTag.
        if (convertView == null) {
            groupholder=new InfoLibraryGroupHolder();
            convertView = groupInflater.inflate(R.layout.info_library_group, null);
            groupholder.setGroupInfoExpandIv((ImageView) convertView.findViewById(R.id.groupInfoExpandIv));
            groupholder.setGroupNameTextView((TextView) convertView.findViewById(R.id.groupInfoTitleTextView));
            groupholder.setGroupCountTextView((TextView) convertView.findViewById(R.id.groupInfoCountTextView));
            groupholder.setGroupInfoIdTextView((TextView) convertView.findViewById(R.id.groupInfoIdTextView));
            convertView.setTag(groupholder);
        } else {
            groupholder=(InfoLibraryGroupHolder) convertView.getTag();
        }
        // The arrow is set in both branches because a recycled group view may still show the other
        // arrow.
        if(!isExpanded){
            groupholder.getGroupInfoExpandIv().setBackgroundResource(R.drawable.right_arrow);
        }else{

            groupholder.getGroupInfoExpandIv().setBackgroundResource(R.drawable.down_arrow);
        }

        InfolibraryHolder lib= groupData.get(groupPostion);
        groupholder.getGroupNameTextView().setText(lib.getTitle());
        groupholder.getGroupCountTextView().setText(lib.getCount());
        groupholder.getGroupInfoIdTextView().setText(lib.getIdValue());

        setGroupholder(groupholder);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            childholder=new InfoLibraryItemHolder();
            convertView = childInfalter.inflate(R.layout.info_library_item, null);

            childholder.setItemInfoImageView((ImageView) convertView.findViewById(R.id.itemInfoImageView));
            childholder.setItemInfoTitleTextView((TextView) convertView.findViewById(R.id.itemInfoTitleTextView));
            childholder.setItemInfoCountTextView((TextView) convertView.findViewById(R.id.itemInfoCountTextView));
            childholder.setItemInfozsImageView((ImageView) convertView.findViewById(R.id.itemInfozsImageView));
            childholder.setItemInfoIdTextView((TextView) convertView.findViewById(R.id.itemInfoIdTextView));
            convertView.setTag(childholder);
        } else {
            childholder=(InfoLibraryItemHolder) convertView.getTag();
        }
        // Reassigned on each child bind, before the listener below is attached, so vg is set by
        // the time any tap arrives.
        vg =parent;
        List<InfolibraryHolder> childData=groupData.get(groupPosition).getItems();

        InfolibraryHolder child=childData.get(childPosition);

        childholder.getItemInfoTitleTextView().setText(child.getTitle());
        childholder.getItemInfoCountTextView().setText(child.getCount());
        childholder.getItemInfoIdTextView().setText(child.getIdValue());

        // Both branches set a colour so a recycled row never keeps the highlight of its previous
        // item; this highlight colour matches the one set in onClick.
        if (selectedID.equals(child.getIdValue())){
            convertView.setBackgroundColor(Color.rgb(153, 209, 232));
        }else{
            convertView.setBackgroundColor(Color.WHITE);
        }
        convertView.setOnClickListener(new MessageOnClickListener(context, child));

        setChildholder(childholder);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public InfoLibraryGroupHolder getGroupholder() {
        return groupholder;
    }

    public void setGroupholder(InfoLibraryGroupHolder groupholder) {
        this.groupholder = groupholder;
    }

    public InfoLibraryItemHolder getChildholder() {
        return childholder;
    }

    public void setChildholder(InfoLibraryItemHolder childholder) {
        this.childholder = childholder;
    }


    /**
     * 内部类：点击消息记录跳转到聊天更多信息消息
     */
    class MessageOnClickListener implements View.OnClickListener{

        Context context;
        InfolibraryHolder info;

        MessageOnClickListener(Context con, InfolibraryHolder info){
            this.info=info;
            this.context=con;
        }

        @Override
        public void onClick(View view) {
            // Highlights the tapped row and paints every other child of vg white; rows off screen
            // are not children of vg and take their colour from selectedID when they are rebound.
            for(int i=0;i<vg.getChildCount();i++){
                if(vg.getChildAt(i).equals(view)){
                    vg.getChildAt(i).setBackgroundColor(Color.rgb(153, 209, 232));
                }else{
                    vg.getChildAt(i).setBackgroundColor(Color.WHITE);
                }
            }
            Intent intent= new Intent();
            intent.putExtra("personGroId",personGroId);
            // Stored before the activity starts so later rebinding keeps this item highlighted.
            selectedID = info.getIdValue();
            intent.putExtra("groupId",info.getIdValue());
            intent.putExtra("groupTitle",info.getTitle());
            intent.putExtra("messageContent",messageContent);
            intent.putExtra("sendType",sendType);
            intent.setClass(context, MessagePageActivity.class);
            context.startActivity(intent);
        }
    }
}
