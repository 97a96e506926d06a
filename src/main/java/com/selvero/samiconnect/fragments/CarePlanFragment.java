/*
 * Shows a user's care plan as rows grouped into five sections: scheduled medications, as-needed
 * medications, vitals, physical activities and consultations. onCreateView binds the five
 * container layouts and then calls populateData, which asks the host activity for the current
 * user's care plan. The callback first clears everything through resetViews, then passes each
 * scheduled activity's tasks to addItems, which builds one row per task and chooses its section by
 * task type. The isBloodPressureAdded flag is shared by every addItems call within one load, and
 * resetViews clears it before the next load.
 */
package com.selvero.samiconnect.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.careplan.Activity;
import com.rentezo.dm.careplan.ActivityTask;
import com.rentezo.dm.careplan.ConsultationTask;
import com.rentezo.dm.careplan.MedicationTask;
import com.rentezo.dm.careplan.PhysicalTask;
import com.rentezo.dm.careplan.VitalsTask;
import com.rentezo.dm.input.register.User;

import java.util.List;
import java.util.ListIterator;

public class CarePlanFragment extends AppBaseFragment implements View.OnClickListener {

    private static final String TAG = CarePlanFragment.class.getSimpleName();

    /**
     * Handler
     */
    private MainHandler mainHandler;

    /**
     * Section containers that addItems fills. They are bound in onCreateView before populateData
     * runs, because the care plan callback writes into them.
     */
    private LinearLayout linearLayoutMedicationTasks;
    private LinearLayout linearLayoutAsNeededMedicationTasks;
    private LinearLayout linearLayoutVitalTasks;
    private LinearLayout linearLayoutPhysicalTasks;
    private LinearLayout linearLayoutConsultationTasks;

    /**
     * Becomes true once a blood pressure row has been added in the current load. Later vitals
     * tasks whose measurement contains "bp" are then skipped.
     */
    private boolean isBloodPressureAdded = false;

    //===========================================
    // Constructors
    //===========================================

    public CarePlanFragment() {

    }

    public static CarePlanFragment newInstance() {
        CarePlanFragment fragment = new CarePlanFragment();
        return fragment;
    }

    //===========================================
    // Fragment lifecycle
    //===========================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_care_plan, container, false);

        // Releases any orientation lock the host activity may hold, so the screen follows device
        // rotation while this fragment is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setHasOptionsMenu(true);
        // The retained instance survives configuration changes, but onCreateView still runs again
        // after one. That rebinds the containers and reloads the plan into the new views.
        setRetainInstance(true);

        linearLayoutMedicationTasks = (LinearLayout) rootView.findViewById(R.id.carePlan_linearLayout_medicationTask);
        linearLayoutAsNeededMedicationTasks = (LinearLayout) rootView.findViewById(R.id.carePlan_linearLayout_asNeededMedicationTask);
        linearLayoutVitalTasks = (LinearLayout) rootView.findViewById(R.id.carePlan_linearLayout_vitalTask);
        linearLayoutPhysicalTasks = (LinearLayout) rootView.findViewById(R.id.carePlan_linearLayout_physicalTask);
        linearLayoutConsultationTasks = (LinearLayout) rootView.findViewById(R.id.carePlan_linearLayout_consultationTask);

        populateData();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement MainHandler, or this cast throws ClassCastException on
        // attach.
        mainHandler = (MainHandler) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the handler means a detached fragment keeps no reference to its former
        // activity.
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or other fragments, so only the
        // entries from menu_empty remain.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    //===========================================
    // UI listeners
    //===========================================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    //===========================================
    // Functions
    //===========================================

    public class ItemViewHolder {
        private Context context;
        private View view;
        private TextView textViewTitle;
        private TextView textViewDescription;

        private TextView textViewInstruction;

        /**
         * Wraps one inflated care plan row. initView must be called before getView or any text
         * field is used; until then they are null.
         */
        public ItemViewHolder(Context context) {
            this.context = context;
        }

        public void initView() {
            // The row is inflated with no parent, so its layout params only take effect when
            // addItems attaches it to a section with addView.
            view = LayoutInflater.from(context).inflate(R.layout.fragment_care_plan_item, null, false);
            textViewTitle = (TextView) view.findViewById(R.id.carePlanItem_textView_title);
            textViewDescription = (TextView) view.findViewById(R.id.carePlanItem_textView_description);
            textViewInstruction = (TextView) view.findViewById(R.id.carePlanItem_textView_instruction);
            // The instruction line starts hidden. Only medication rows fill it in and make it
            // visible.
            textViewInstruction.setVisibility(View.GONE);
        }

        public View getView() {
            return view;
        }
    }

    private void populateData() {

        User user = getAppBaseActivity().getUser_2();
        // resetViews runs at the start of every callback. Without it, a reload (for example after
        // rotation) would append duplicate rows and keep the old blood pressure flag, which would
        // hide the new blood pressure row. Activities, and the tasks within each one, are added in
        // list order.
        getAppBaseActivity().getCarePlan(user.getId(), careActivities -> {
            resetViews();
            if (Validator.isValid(careActivities)) {
                List<Activity<ActivityTask>> activities = careActivities.getScheduledActivities();
                if (Validator.isValid(activities) && !activities.isEmpty()) {
                    ListIterator<Activity<ActivityTask>> listIterator = activities.listIterator();
                    while (listIterator.hasNext()) {
                        Activity<ActivityTask> activity = listIterator.next();
                        addItems(activity.getTasks());
                    }
                }
            }
        });
    }

    /**
     * Adds one row per task to the matching section. An invalid or empty list adds nothing. A row
     * is inflated for every task, but a repeated blood pressure task or a task of any other type
     * is never attached to a section.
     */
    private void addItems(List<? extends ActivityTask> tasks) {
        if (Validator.isValid(tasks) && !tasks.isEmpty()) {
            ListIterator<? extends ActivityTask> listIterator = tasks.listIterator();

            while (listIterator.hasNext()) {
                ActivityTask activityTask = listIterator.next();
                ItemViewHolder itemViewHolder = new ItemViewHolder(getContext());
                itemViewHolder.initView();
                if (activityTask instanceof VitalsTask) {
                    VitalsTask vitalsTask = (VitalsTask) activityTask;
                    // All blood pressure measurements are shown as a single entry
                    if (vitalsTask.getMeasurement().toLowerCase().contains("bp")) {
                        if (!isBloodPressureAdded) {
                            isBloodPressureAdded = true;
                            itemViewHolder.textViewTitle.setText("Blood Pressure");
                            // The frequency text comes from the size of getJoin. A size of 1 gives
                            // "Daily", 2 gives "Twice a day", and 3 gives "3 times a day"; a size
                            // of 0 gives "0 times a day". Only the first matching task's size is
                            // used.
                            itemViewHolder.textViewDescription.setText(vitalsTask.getJoin().size() == 1 ? "Daily" : (vitalsTask.getJoin().size() == 2 ? "Twice a day" : vitalsTask.getJoin().size() + " times a day"));
                            linearLayoutVitalTasks.addView(itemViewHolder.getView());
                        }
                    } else {
                        itemViewHolder.textViewTitle.setText(vitalsTask.getMeasurement());
                        itemViewHolder.textViewDescription.setText(vitalsTask.getJoin().size() == 1 ? "Daily" : (vitalsTask.getJoin().size() == 2 ? "Twice a day" : vitalsTask.getJoin().size() + " times a day"));
                        linearLayoutVitalTasks.addView(itemViewHolder.getView());
                    }
                } else if (activityTask instanceof PhysicalTask) {
                    PhysicalTask physicalTask = ((PhysicalTask) activityTask);
                    itemViewHolder.textViewTitle.setText(physicalTask.getType());
                    // Duration and frequency are joined with a single space. A duration of 30 with
                    // frequency "daily" shows "30 daily".
                    itemViewHolder.textViewDescription.setText(physicalTask.getDuration() + " " + physicalTask.getFrequency());
                    linearLayoutPhysicalTasks.addView(itemViewHolder.getView());
                } else if (activityTask instanceof MedicationTask) {
                    MedicationTask task = (MedicationTask) activityTask;

                    itemViewHolder.textViewTitle.setText(Utils.getDescriptionForMedication(task, false));

                    // Dosage is added only when valid, followed by the usage and frequency texts
                    // from Utils. No separator is added here, so any spacing has to come from
                    // those values.
                    String description = "";
                    if (Validator.isValid(task.getDosage())) {
                        description += task.getDosage();
                    }
                    description += Utils.getUsageForMedication(task.getUsage());
                    description += Utils.getFrequencyForMedication(task.getFrequency().trim());

                    itemViewHolder.textViewDescription.setText(description);

                    itemViewHolder.textViewInstruction.setText(Validator.isValid(task.getInstructions()) ? "Instructions : " + task.getInstructions() : "Instructions : none");
                    itemViewHolder.textViewInstruction.setVisibility(View.VISIBLE);

                    // A null exception flag or false puts the row under scheduled medications.
                    // Only true puts it under as-needed medications.
                    Boolean exception = task.getException();
                    if (Validator.isValid(exception)) {
                        if (exception) {
                            linearLayoutAsNeededMedicationTasks.addView(itemViewHolder.getView());
                        } else {
                            linearLayoutMedicationTasks.addView(itemViewHolder.getView());
                        }
                    } else {
                        linearLayoutMedicationTasks.addView(itemViewHolder.getView());
                    }
                } else if (activityTask instanceof ConsultationTask) {
                    // Consultation rows show the contact name as the title and the office as the
                    // description.
                    ConsultationTask task = (ConsultationTask) activityTask;
                    itemViewHolder.textViewTitle.setText(task.getContactName());
                    itemViewHolder.textViewDescription.setText(task.getOffice());
                    linearLayoutConsultationTasks.addView(itemViewHolder.getView());
                }
            }
        }
    }

    /**
     * Empties all five sections and clears the blood pressure flag, which gives the next addItems
     * pass a blank starting point.
     */
    private void resetViews() {
        linearLayoutMedicationTasks.removeAllViews();
        linearLayoutAsNeededMedicationTasks.removeAllViews();
        linearLayoutVitalTasks.removeAllViews();
        linearLayoutPhysicalTasks.removeAllViews();
        linearLayoutConsultationTasks.removeAllViews();
        isBloodPressureAdded = false;
    }

}
