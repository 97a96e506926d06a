/*
 * Fills an expandable list in which each group is a key of the given map and its children are the
 * strings listed under that key. Group order is fixed at construction from the map's key iteration
 * order, and every lookup goes through that header list into the map. Group and child rows take
 * their background from the cell type, alternating by group index. The group row shows an up or
 * down arrow for its expanded state, and each child shows its text as an instruction line.
 */
package com.selvero.samiconnect.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.CarePlanPeriodCellType;
import com.selvero.samiconnect.utils.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarePlanPeriodDetailsMedsAdapter extends BaseExpandableListAdapter {

    private static final String TAG = CarePlanPeriodDetailsMedsAdapter.class.getSimpleName();
    private Map<String, List<String>> mappedData = null;
    private List<String> headers;
    private Context context = null;
    private CarePlanPeriodCellType carePlanPeriodCellType;
    private final MainHandler mainHandler;

    public CarePlanPeriodDetailsMedsAdapter(Map<String, List<String>> mappedData, CarePlanPeriodCellType carePlanPeriodCellType, MainHandler mainHandler) {
        this.mappedData = mappedData;
        this.carePlanPeriodCellType = carePlanPeriodCellType;
        this.mainHandler = mainHandler;
        // Keys are captured once here, so keys later added to or removed from the map are not
        // reflected in the group count or group positions.
        this.headers = new ArrayList<>(mappedData.keySet());
    }

    @Override
    public Object getChild(int header, int entryIndex) {
        // Resolves the group index to its key and the key to its child list; getChildrenCount uses
        // the same two-step lookup.
        return mappedData.get(headers.get(header)).get(entryIndex);
    }

    @Override
    public long getChildId(int header, int entryIndex) {
        // Child ids are only the index within the group, so they repeat across groups, and
        // hasStableIds reports false.
        return entryIndex;
    }

    @Override
    public View getChildView(int header, int entryIndex, boolean isLastChild, View convertView, ViewGroup parent) {

        this.context = parent.getContext();

        // A row is inflated only when Validator.isValid rejects the supplied view. Otherwise the
        // passed view is reused and only its colour and text are reset below.
        if (!Validator.isValid(convertView)) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.fragment_care_plan_period_details_meds_child_item, null);
        }

        String childText = (String) getChild(header, entryIndex);

        // A child that fails Validator.isValid still gets a row, showing "Instructions : none"
        // instead of its text.
        if (Validator.isValid(childText)) {
            childText = "Instructions : " + childText;
        } else {
            childText = "Instructions : " + "none";
        }

        // Colour alternates by group, not by child. Every child of group 3 uses the odd-row
        // colour, the same as its header, while group 2 and its children use the even one.
        Boolean isOddRow = (header % 2) != 0;
        LinearLayout linearLayout = (LinearLayout) convertView
                .findViewById(R.id.carePlanPeriodDetailsMeds_childItem_linearLayout_container);
        linearLayout.setBackgroundColor(carePlanPeriodCellType.getColor(this.context, isOddRow));

        TextView elementContainer = (TextView) convertView
                .findViewById(R.id.carePlanPeriodDetailsMeds_childItem_textView);
        elementContainer.setText(childText);

        return convertView;
    }

    @Override
    public int getChildrenCount(int header) {
        return mappedData.get(headers.get(header)).size();
    }

    @Override
    public Object getGroup(int header) {
        return headers.get(header);
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public long getGroupId(int header) {
        return header;
    }


    @Override
    public View getGroupView(int header, boolean isExpanded, View convertView, ViewGroup parent) {

        this.context = parent.getContext();

        if (!Validator.isValid(convertView)) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.fragment_care_plan_period_details_meds_header_item, null);
        }

        String headerText = (String) getGroup(header);

        Boolean isOddRow = (header % 2) != 0;
        RelativeLayout relativeLayout = (RelativeLayout) convertView
                .findViewById(R.id.carePlanPeriodDetailsMeds_headerItem_relativeLayout_container);
        relativeLayout.setBackgroundColor(carePlanPeriodCellType.getColor(this.context, isOddRow));

        // Getting each txt & then setting values from dataList to the textview
        TextView elementContainer = (TextView) convertView
                .findViewById(R.id.carePlanPeriodDetailsMeds_headerItem_textView_data);
        elementContainer.setText(headerText);

        TextView instructionContainer = (TextView) convertView
                .findViewById(R.id.carePlanPeriodDetails_headerItem_textView_instruction);

        // The arrow is drawn to the right of the instruction label, and the zeros for the other
        // sides mean no drawable there. It points up while the group is open and down while it is
        // closed.
        if(isExpanded) {
            instructionContainer.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_arrow_up, 0);
        } else {
            instructionContainer.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_arrow_down, 0);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int header, int entryIndex) {
        // Every child row can be selected.
        return true;
    }
}
