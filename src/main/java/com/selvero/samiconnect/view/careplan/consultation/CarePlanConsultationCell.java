/*
 * List cell that shows one consultation task at a time and cycles through a list of them.
 * populateData with a non-empty list stores it, makes the container visible and shows a task; a
 * null or empty list hides the container instead. Tapping the next arrow calls populate again,
 * which shows the task at the current position and advances that position, wrapping back to the
 * start.
 */
package com.selvero.samiconnect.view.careplan.consultation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.utils.DateTimeUtil;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.careplan.ConsultationTask;

import java.util.List;

public class CarePlanConsultationCell extends LinearLayout implements View.OnClickListener
{
    private static final String TAG = "CarePlanConsultationCell";

    private Context context;
    private AttributeSet attributeSet;

    private FrameLayout frameLayoutContainer;
    private TextView textViewDoctorName;
    private TextView textViewTime;
    private TextView textViewHospitalDetails;
    private ImageView imageViewNext;

    /**
     * Index of the task populate shows next. It is not reset when a new list arrives, so a fresh
     * list carries on from the old position and is clamped back to 0 only if that is past its end.
     */
    private int currentItemPosition = 0;
    private List<ConsultationTask> consultationTasks;

    public CarePlanConsultationCell(Context context)
    {
        super(context);

        this.context = context;
        init();
    }

    public CarePlanConsultationCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        this.attributeSet = attrs;
        init();
    }

    public CarePlanConsultationCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.attributeSet = attrs;
        init();
    }

    private void init()
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_care_plan_consultation_cell, this, true);

        frameLayoutContainer = (FrameLayout) view.findViewById(R.id.carePlanConsultationCell_frameLayout_container);
        // Hidden until populateData receives tasks; GONE also removes the container from layout,
        // so an empty cell takes no space.
        frameLayoutContainer.setVisibility(View.GONE);
        // The container is registered as a listener too, but onClick only reacts to the next
        // arrow's id.
        frameLayoutContainer.setOnClickListener(this);

        textViewDoctorName = (TextView) view.findViewById(R.id.carePlanConsultationCell_textView_doctorName);
        textViewTime = (TextView) view.findViewById(R.id.carePlanConsultationCell_textView_time);
        textViewHospitalDetails = (TextView) view.findViewById(R.id.carePlanConsultationCell_textView_hospitalDetails);
        imageViewNext = (ImageView) view.findViewById(R.id.carePlanConsultationCell_imageView_next);
        imageViewNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.carePlanConsultationCell_imageView_next)
        {
            populate();
        }
    }

    public void populateData(List<ConsultationTask> consultationTasks)
    {
        // consultationTasks is replaced only by a list that passes Validator and is non-empty;
        // otherwise the old list stays stored and only the visibility changes.
        if (Validator.isValid(consultationTasks) && (!consultationTasks.isEmpty()))
        {
            this.consultationTasks = consultationTasks;
            frameLayoutContainer.setVisibility(View.VISIBLE);

            populate();
        }

        else
        {
            populateData();
        }
    }

    public void populateData()
    {
        frameLayoutContainer.setVisibility(View.GONE);
    }

    // shows the current task and advances to the next one, wrapping around
    private void populate()
    {
        // Guards against a position left from a longer earlier list: with position 4 and a new
        // list of size 2, display restarts at index 0.
        if (currentItemPosition >= consultationTasks.size())
            currentItemPosition = 0;

        ConsultationTask consultationTask = consultationTasks.get(currentItemPosition++);

        // Wraps after reading: with 3 tasks and position 2, task 2 is shown and the position goes
        // to 3 and then 0, so the next tap shows task 0.
        if (currentItemPosition >= consultationTasks.size())
            currentItemPosition = 0;

        textViewDoctorName.setText(consultationTask.getContactName());
        // Only the first join entry is shown, cast to long and formatted by DateTimeUtil, so each
        // task needs at least one entry in getJoin.
        textViewTime.setText(DateTimeUtil.gethhmma((long) consultationTask.getJoin().get(0)));
        textViewHospitalDetails.setText(consultationTask.getOffice() + " / " + consultationTask.getAddress());
    }
}
