/*
 * Shows the details of one care-plan period as a screen with three tabs: medications, vitals and
 * physical activity. newInstance stores the period in the arguments and onCreate reads it back;
 * the host passes the task lists through the setters. onCreateView binds every view and calls
 * populateData, which colours the screen for the period, works out a completion status per module
 * with getStatus and opens the medication tab. Tapping a tab label hides the other tab's list and
 * rebuilds the adapter from the stored lists. Tapping a status label sends a completion request
 * through the hosting activity and, on success, turns that label to done.
 */
package com.selvero.samiconnect.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.CarePlanPeriodCellType;
import com.selvero.samiconnect.data.KeyValue;
import com.selvero.samiconnect.fragments.adapter.CarePlanPeriodDetailsMedsAdapter;
import com.selvero.samiconnect.fragments.adapter.CarePlanPeriodDetailsVitalsActivityAdapter;
import com.selvero.samiconnect.helper.Stringifier;
import com.selvero.samiconnect.helper.recyclerview.RVGridSpacingDecoration;
import com.selvero.samiconnect.helper.recyclerview.RVItemAnimator;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemTouchHelper;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.careplan.ActivityTask;
import com.rentezo.dm.careplan.CompletionParameter;
import com.rentezo.dm.careplan.MedicationTask;
import com.rentezo.dm.careplan.PhysicalTask;
import com.rentezo.dm.careplan.VitalsTask;
import com.rentezo.dm.input.register.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The drag callback is needed because populateRecyclerView hands this fragment to the
 * vitals/activity adapter; onDrag does nothing here.
 */
public class CarePlanPeriodDetailsFragment extends AppBaseFragment implements View.OnClickListener, RVItemDragCallback {

    private static final String TAG = "CarePlanPeriodDetailsFragment";

    /**
     * These keys do two jobs: they pick the branch in getStatus and in markTaskAsDone, and they
     * are the module names sent in the CompletionParameter. Changing a value changes the request
     * as well as the matching.
     */
    private static final String TASK_TYPE_MEDICATION = "Medication";
    private static final String MODULE_VITALS = "Vitals";
    private static final String MODULE_ACTIVITY = "Physical";

    private RelativeLayout relativeLayoutContainer;
    private TextView textViewPeriodType, textViewMeds, textViewVitals, textViewActivity, textViewMedsStatus, textViewVitalsStatus,
        textViewActivityStatus, textViewMeedsAsNeeded;
    private ImageView imageViewPeriodIcon, imageViewClose;
    private ExpandableListView expandableListViewMedication, expandableListViewMedicationException;
    private RecyclerView recyclerViewVitalsActivityData;

    /**
     * Kept both here and in the arguments under the same key, so onCreate can restore it after
     * recreation. populateData and markTaskAsDone dereference it, so it must be set before the
     * view is built.
     */
    private CarePlanPeriodCellType carePlanPeriodCellType;
    /**
     * This is the hosting context, cast in onAttach and cleared in onDetach. It is passed to every
     * adapter and used by the close button.
     */
    private MainHandler mainHandler;
    // Empty until the setters run, so a fragment the system recreates without them shows no tasks.
    private List<MedicationTask> medicationTasks = new ArrayList<>();
    private List<MedicationTask> medicationExceptionTasks = new ArrayList<>();
    private List<VitalsTask> vitalsTasks = new ArrayList<>();
    private List<PhysicalTask> physicalTasks = new ArrayList<>();

    /**
     * Only the enum constant's name goes into the bundle. onCreate turns it back with valueOf,
     * which throws IllegalArgumentException if the stored text matches no constant.
     */
    public static CarePlanPeriodDetailsFragment newInstance(CarePlanPeriodCellType carePlanPeriodCellType) {
        Bundle args = new Bundle();
        args.putString("carePlanPeriodCellType", carePlanPeriodCellType.name());
        CarePlanPeriodDetailsFragment fragment = new CarePlanPeriodDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the field keeps whatever setCarePlanPeriodCellType already stored.
        if (Validator.isValid(args)) {
            carePlanPeriodCellType = CarePlanPeriodCellType.valueOf(args.getString("carePlanPeriodCellType"));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle state) {
        final View parent = inflater.inflate(R.layout.fragment_care_plan_period_details, container, false);

        final Activity activity = getActivity();
        // Lets the system or the user choose the orientation while this screen is shown,
        // overriding any lock the activity set before.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setHasOptionsMenu(true);
        // A retained instance keeps its fields across configuration changes. The task lists given
        // through the setters therefore survive a rotation, and the new view is rebuilt from them.
        setRetainInstance(true);

        relativeLayoutContainer = parent.findViewById(R.id.carePlanPeriodDetails_relativeLayout_container);
        imageViewPeriodIcon = parent.findViewById(R.id.carePlanPeriodDetails_imageView_periodIcon);
        textViewPeriodType = parent.findViewById(R.id.carePlanPeriodDetails_textView_periodType);
        imageViewClose = parent.findViewById(R.id.carePlanPeriodDetails_imageView_close);
        imageViewClose.setOnClickListener(this);
        // The listener stays attached, so making the button visible is enough to route taps to the
        // dashboard case in onClick.
        imageViewClose.setVisibility(View.GONE);

        textViewMeds = parent.findViewById(R.id.carePlanPeriodDetails_textView_meds);
        textViewMeds.setOnClickListener(this);
        textViewMedsStatus = parent.findViewById(R.id.carePlanPeriodDetails_textView_medsStatus);
        textViewMedsStatus.setOnClickListener(this);

        textViewVitals = parent.findViewById(R.id.carePlanPeriodDetails_textView_vitals);
        textViewVitals.setOnClickListener(this);
        textViewVitalsStatus = parent.findViewById(R.id.carePlanPeriodDetails_textView_vitalsStatus);
        textViewVitalsStatus.setOnClickListener(this);

        textViewActivity = parent.findViewById(R.id.carePlanPeriodDetails_textView_activity);
        textViewActivity.setOnClickListener(this);
        textViewActivityStatus = parent.findViewById(R.id.carePlanPeriodDetails_textView_activityStatus);
        textViewActivityStatus.setOnClickListener(this);

        expandableListViewMedication = parent.findViewById(R.id.carePlanPeriodDetails_expandableListView_medication);
        expandableListViewMedication.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // This keeps at most one group expanded. For example, if group 2 is expanded and then
            // group 5, group 2 is collapsed and 5 is remembered. On the first expand, previousItem
            // is still -1, so collapseGroup(-1) is called. Re-expanding the same group skips the
            // collapse.
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousItem ) {
                    expandableListViewMedication.collapseGroup(previousItem);
                }
                previousItem = groupPosition;
            }
        });
        textViewMeedsAsNeeded = parent.findViewById(R.id.carePlanPeriodDetails_textView_medsAsNeeded);
        expandableListViewMedicationException = parent.findViewById(R.id.carePlanPeriodDetails_expandableListView_medicationException);
        // This listener has its own counter, so the exception list's single open group is tracked
        // apart from the main list.
        expandableListViewMedicationException.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousItem) {
                    expandableListViewMedicationException.collapseGroup(previousItem);
                }
                previousItem = groupPosition;
            }
        });

        // A span count of 1 makes the grid a single column. The same value is passed to the
        // spacing decoration so its spacing matches the layout.
        int spanCount = 1;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);

        recyclerViewVitalsActivityData = parent.findViewById(R.id.carePlanPeriodDetails_recyclerView_vitalsActivityData);
        recyclerViewVitalsActivityData.setLayoutManager(layoutManager);
        recyclerViewVitalsActivityData.setItemAnimator(new RVItemAnimator());
        recyclerViewVitalsActivityData.addItemDecoration(new RVGridSpacingDecoration(spanCount, 0, true));
        // This tells the RecyclerView that its own size does not change when the adapter contents
        // change, so it can skip re-measuring on updates.
        recyclerViewVitalsActivityData.setHasFixedSize(true);

        // This must run after every view above is bound, and after the period type is set.
        // populateData and populateMedication dereference all of them.
        populateData();

        return parent;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This throws ClassCastException if the host does not implement MainHandler.
        mainHandler = (MainHandler) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is cleared first so items contributed by the activity or other fragments are
        // removed while this screen is shown; menu_empty then adds its own.
        menu.clear();
        menuInflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View view) {
        // The plain labels switch tabs. The status labels send a completion for their module.
        switch (view.getId()) {
            case R.id.carePlanPeriodDetails_imageView_close:
                mainHandler.dashboard();
                break;

            case R.id.carePlanPeriodDetails_textView_meds:
                populateMedication();
                break;

            case R.id.carePlanPeriodDetails_textView_vitals:
                populateVitals();
                break;

            case R.id.carePlanPeriodDetails_textView_activity:
                populateActivity();
                break;

            case R.id.carePlanPeriodDetails_textView_medsStatus:
                markTaskAsDone(TASK_TYPE_MEDICATION);
                break;

            case R.id.carePlanPeriodDetails_textView_vitalsStatus:
                markTaskAsDone(MODULE_VITALS);
                break;

            case R.id.carePlanPeriodDetails_textView_activityStatus:
                markTaskAsDone(MODULE_ACTIVITY);
                break;
        }
    }

    /**
     * The request carries the current time in epoch milliseconds, the period's display text and a
     * one-element module list. Only the label for the given module is updated, and only when the
     * callback reports success. On failure the label keeps its old text and icon.
     */
    private void markTaskAsDone(final String module) {
        CompletionParameter completionParameter = new CompletionParameter();
        completionParameter.setDate(Utils.getCalendar().getTime().getTime());
        completionParameter.setPeriod(carePlanPeriodCellType.stringify());
        // The list is copied into an ArrayList, so the parameter holds a resizable list rather
        // than the fixed-size view from Arrays.asList.
        completionParameter.setModules(new ArrayList<>(Arrays.asList(module)));
        // A user must already be stored in the application, because its id is read without a
        // check.
        User user = AppApplication.getInstance().getUser_2();
        getAppBaseActivity().markTaskAsDone(user.getId(), completionParameter, success -> {
            if (success) {
                switch (module) {
                    case TASK_TYPE_MEDICATION:
                        textViewMedsStatus.setCompoundDrawablesWithIntrinsicBounds(TaskCompletionStatus.DONE.getIcon(), 0, 0, 0);
                        textViewMedsStatus.setText(TaskCompletionStatus.DONE.stringify());
                        break;

                    case MODULE_VITALS:
                        textViewVitalsStatus.setCompoundDrawablesWithIntrinsicBounds(TaskCompletionStatus.DONE.getIcon(), 0, 0, 0);
                        textViewVitalsStatus.setText(TaskCompletionStatus.DONE.stringify());
                        break;

                    case MODULE_ACTIVITY:
                        textViewActivityStatus.setCompoundDrawablesWithIntrinsicBounds(TaskCompletionStatus.DONE.getIcon(), 0, 0, 0);
                        textViewActivityStatus.setText(TaskCompletionStatus.DONE.stringify());
                        break;
                }
            }
        });
    }

    /**
     * getArguments() is dereferenced, so this works only on an instance that already has
     * arguments, such as one built by newInstance. Writing the name back keeps onCreate's restore
     * in step with the field.
     */
    public void setCarePlanPeriodCellType(CarePlanPeriodCellType carePlanPeriodCellType) {
        this.carePlanPeriodCellType = carePlanPeriodCellType;
        getArguments().putString("carePlanPeriodCellType", carePlanPeriodCellType.name());
    }

    /**
     * The caller's list reference is stored as given. populateData reads it during onCreateView,
     * so lists set after the view exists do not change the status labels until the view is
     * rebuilt. A later tab tap does read the new list.
     */
    public void setMedicationTasks(List<MedicationTask> medicationTasks) {
        this.medicationTasks = medicationTasks;
    }

    public void setMedicationExceptionTasks(List<MedicationTask> medicationExceptionTasks) {
        this.medicationExceptionTasks = medicationExceptionTasks;
    }

    public void setVitalsTasks(List<VitalsTask> vitalsTasks) {
        this.vitalsTasks = vitalsTasks;
    }

    public void setPhysicalTasks(List<PhysicalTask> physicalTasks) {
        this.physicalTasks = physicalTasks;
    }

    /**
     * The header uses getColor(context, true) and the medication list uses getColor(context,
     * false). Each module's status decides its label: NONE hides it, DONE keeps it visible but
     * removes the tap handler so the request cannot be resent, and ALMOST or MARK_AS_DONE keep it
     * tappable.
     */
    private void populateData() {
        Context context = getContext();
        relativeLayoutContainer.setBackgroundColor(carePlanPeriodCellType.getColor(context, true));
        imageViewPeriodIcon.setImageResource(carePlanPeriodCellType.getIcon());
        textViewPeriodType.setText(carePlanPeriodCellType.stringify());

        int colorChild = carePlanPeriodCellType.getColor(context, false);
        expandableListViewMedication.setBackgroundColor(colorChild);

        TaskCompletionStatus marStatus = getStatus(medicationTasks, TASK_TYPE_MEDICATION);
        if (marStatus == TaskCompletionStatus.NONE) {
            // INVISIBLE, not GONE, keeps the label's space, so the other header views do not shift
            // when a module has no status.
            textViewMedsStatus.setVisibility(View.INVISIBLE);
        } else {
            if (marStatus == TaskCompletionStatus.DONE) {
                textViewMedsStatus.setOnClickListener(null);
            }
            textViewMedsStatus.setText(marStatus.stringify());
            textViewMedsStatus.setCompoundDrawablesWithIntrinsicBounds(marStatus.getIcon(), 0, 0, 0);
        }
        TaskCompletionStatus vitalsStatus = getStatus(vitalsTasks, MODULE_VITALS);
        if (vitalsStatus == TaskCompletionStatus.NONE) {
            textViewVitalsStatus.setVisibility(View.INVISIBLE);
        } else {
            if (vitalsStatus == TaskCompletionStatus.DONE) {
                textViewVitalsStatus.setOnClickListener(null);
            }
            textViewVitalsStatus.setText(vitalsStatus.stringify());
            textViewVitalsStatus.setCompoundDrawablesWithIntrinsicBounds(vitalsStatus.getIcon(), 0, 0, 0);
        }
        TaskCompletionStatus activityStatus = getStatus(physicalTasks, MODULE_ACTIVITY);
        if (activityStatus == TaskCompletionStatus.NONE) {
            textViewActivityStatus.setVisibility(View.INVISIBLE);
        } else {
            if (activityStatus == TaskCompletionStatus.DONE) {
                textViewActivityStatus.setOnClickListener(null);
            }
            textViewActivityStatus.setText(activityStatus.stringify());
            textViewActivityStatus.setCompoundDrawablesWithIntrinsicBounds(activityStatus.getIcon(), 0, 0, 0);
        }

        populateMedication();
    }

    /**
     * The selected tab's label is white and the others are white_40. The same colour pattern is
     * repeated in populateVitals and populateActivity.
     */
    private void populateMedication() {
        textViewMeds.setTextColor(DrawableUtil.getColor(getContext(), R.color.white));
        textViewVitals.setTextColor(DrawableUtil.getColor(getContext(), R.color.white_40));
        textViewActivity.setTextColor(DrawableUtil.getColor(getContext(), R.color.white_40));

        expandableListViewMedication.setVisibility(View.VISIBLE);
        textViewMeedsAsNeeded.setVisibility(View.VISIBLE);
        expandableListViewMedicationException.setVisibility(View.VISIBLE);
        recyclerViewVitalsActivityData.setVisibility(View.GONE);

        // Each group is a medication description with its instructions as the only child. HashMap
        // ordering means groups follow hash order, not task order. Two tasks with the same
        // description become one group, holding the later task's instructions.
        Map<String, List<String>> parentMap = new HashMap<>();
        List<String> children;
        for (MedicationTask medicationTask : medicationTasks) {
            children = new ArrayList<>();
            String title = Utils.getDescriptionForMedication(medicationTask, true);
            children.add(medicationTask.getInstructions());
            parentMap.put(title, children);
        }
        CarePlanPeriodDetailsMedsAdapter carePlanPeriodDetailsMedsAdapter = new CarePlanPeriodDetailsMedsAdapter(parentMap, carePlanPeriodCellType, mainHandler);
        expandableListViewMedication.setAdapter(carePlanPeriodDetailsMedsAdapter);

        // The as-needed list is built the same way from medicationExceptionTasks, with its own
        // adapter instance.
        parentMap = new HashMap<>();
        for (MedicationTask medicationExceptionTask : medicationExceptionTasks) {
            children = new ArrayList<>();
            String title = Utils.getDescriptionForMedication(medicationExceptionTask, true);
            children.add(medicationExceptionTask.getInstructions());
            parentMap.put(title, children);
        }
        carePlanPeriodDetailsMedsAdapter = new CarePlanPeriodDetailsMedsAdapter(parentMap, carePlanPeriodCellType, mainHandler);
        expandableListViewMedicationException.setAdapter(carePlanPeriodDetailsMedsAdapter);
    }

    private void populateVitals() {
        textViewMeds.setTextColor(DrawableUtil.getColor(getContext(), R.color.white_40));
        textViewVitals.setTextColor(DrawableUtil.getColor(getContext(), R.color.white));
        textViewActivity.setTextColor(DrawableUtil.getColor(getContext(), R.color.white_40));

        expandableListViewMedication.setVisibility(View.GONE);
        textViewMeedsAsNeeded.setVisibility(View.GONE);
        expandableListViewMedicationException.setVisibility(View.GONE);
        recyclerViewVitalsActivityData.setVisibility(View.VISIBLE);

        // The blood pressure text depends on list order. For example, Systolic 120, then Diastolic
        // 80, then Heartrate 70 gives "120/", then "120/80", then "120/80 70 bpm". Any task
        // without a valid completion value, BP or not, sets the text to "-". A later Systolic with
        // a value restarts the string.
        List<KeyValue> keyValues = new ArrayList<>();
        String bloodPressureValue = "";
        for (VitalsTask vitalsTask : vitalsTasks) {
            String measurement = vitalsTask.getMeasurement();
            String completionValue = vitalsTask.getCompletionValue();
            if (Validator.isValid(completionValue)) {
                if (measurement.equals("BP Systolic")) {
                    bloodPressureValue = completionValue + "/";
                    continue;
                }
                if (measurement.equals("BP Diastolic")) {
                    bloodPressureValue += completionValue;
                    continue;
                }
                if (measurement.equals("BP Heartrate")) {
                    bloodPressureValue = bloodPressureValue + " " + completionValue + " " + "bpm";
                }
            } else {
                bloodPressureValue = "-";
            }
        }
        // The Blood Pressure row is added even when no BP measurement is present.
        keyValues.add(KeyValue.from("Blood Pressure", bloodPressureValue));

        // Every measurement whose name contains "bp" in any letter case is skipped here, because
        // it belongs to the combined row above. Only a null value shows "-", and getMeasurement
        // must not be null since toLowerCase is called on it.
        for (VitalsTask vitalsTask : vitalsTasks) {
            String measurement = vitalsTask.getMeasurement();
            String completionValue = vitalsTask.getCompletionValue();
            if (!measurement.toLowerCase().contains("bp")) {
                String value = null == completionValue ? "-" : completionValue;
                KeyValue keyValue = KeyValue.from(measurement, value);
                keyValues.add(keyValue);
            }
        }

        populateRecyclerView(keyValues);
    }

    /**
     * Each physical task becomes one row: its type as the key and its duration, turned into text
     * with String.valueOf, as the value.
     */
    private void populateActivity() {
        textViewMeds.setTextColor(DrawableUtil.getColor(getContext(), R.color.white_40));
        textViewVitals.setTextColor(DrawableUtil.getColor(getContext(), R.color.white_40));
        textViewActivity.setTextColor(DrawableUtil.getColor(getContext(), R.color.white));

        expandableListViewMedication.setVisibility(View.GONE);
        textViewMeedsAsNeeded.setVisibility(View.GONE);
        expandableListViewMedicationException.setVisibility(View.GONE);
        recyclerViewVitalsActivityData.setVisibility(View.VISIBLE);

        List<KeyValue> keyValues = new ArrayList<>();
        for(PhysicalTask physicalTask : physicalTasks) {
            KeyValue keyValue = KeyValue.from(physicalTask.getType(), String.valueOf(physicalTask.getDuration()));
            keyValues.add(keyValue);
        }
        populateRecyclerView(keyValues);
    }

    /**
     * A new adapter and a new ItemTouchHelper are created on every tab switch, each bound to the
     * current keyValues list. With swiping turned off, rows cannot be swiped away. This fragment
     * is the drag callback, and its onDrag is empty.
     */
    private void populateRecyclerView(List<KeyValue> keyValues) {
        CarePlanPeriodDetailsVitalsActivityAdapter carePlanPeriodDetailsVitalsActivityAdapter = new CarePlanPeriodDetailsVitalsActivityAdapter(keyValues, carePlanPeriodCellType, mainHandler, this);
        recyclerViewVitalsActivityData.setAdapter(carePlanPeriodDetailsVitalsActivityAdapter);
        ItemTouchHelper.Callback callback = new RVItemTouchHelper(getContext(), carePlanPeriodDetailsVitalsActivityAdapter);
        ((RVItemTouchHelper) callback).setSwipeEnabled(false);
        ((RVItemTouchHelper) callback).setSwipeDirectionRight(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerViewVitalsActivityData);
    }

    /**
     * This counts the tasks whose completion value passes Validator.isValid. For medication and
     * vitals, all done gives DONE, some gives ALMOST and none gives MARK_AS_DONE; for example, 1
     * of 3 gives ALMOST and 0 of 3 gives MARK_AS_DONE. Activity has no MARK_AS_DONE branch, so
     * with nothing completed it stays NONE and its label is hidden. An unrecognised module also
     * stays NONE.
     */
    private TaskCompletionStatus getStatus (List<? extends ActivityTask> list, String module) {
        TaskCompletionStatus taskCompletionStatus = TaskCompletionStatus.NONE;
        int size = list.size();

        // An empty list stays NONE, so a module with no tasks hides its status view. The list must
        // not be null, because size() is called on it; only a setter given null makes it so.
        if (size > 0) {
            int counter = 0;
            for (ActivityTask activityTask : list) {
                if ( Validator.isValid(activityTask.getCompletionValue())) {
                    counter++;
                }
            }
            switch (module) {
                case TASK_TYPE_MEDICATION:
                case MODULE_VITALS:
                    taskCompletionStatus = counter == size ? TaskCompletionStatus.DONE : (counter > 0) ? TaskCompletionStatus.ALMOST : TaskCompletionStatus.MARK_AS_DONE;
                    break;
                case MODULE_ACTIVITY:
                    if (counter == size) {
                        taskCompletionStatus = TaskCompletionStatus.DONE;
                    } else if (counter > 0){
                        taskCompletionStatus =  TaskCompletionStatus.ALMOST;
                    }
                    break;
            }
        }

        return taskCompletionStatus;
    }

    /**
     * The adapter calls this through the drag callback; it has no effect on this screen.
     */
    @Override
    public void onDrag(RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Each status has a label text and an icon. DONE and MARK_AS_DONE share the same text, "done",
     * and differ only by icon: ic_done versus ic_dot. NONE falls to the default launcher icon, but
     * populateData hides the label for NONE.
     */
    private enum TaskCompletionStatus implements Stringifier {
        DONE( "done" ),
        ALMOST( "almost" ),
        MARK_AS_DONE( "done" ),
        NONE( "" );

        String status;

        TaskCompletionStatus(String status) {
            this.status = status;
        }

        @Override
        public String stringify() {
            return status;
        }

        public int getIcon() {
            int iconId;
            switch (this) {
                case DONE:
                    iconId = R.drawable.ic_done;
                    break;

                case ALMOST:
                    iconId = R.drawable.ic_almost;
                    break;

                case MARK_AS_DONE:
                    iconId = R.drawable.ic_dot;
                    break;

                default:
                    iconId = R.mipmap.ic_launcher;
            }
            return iconId;
        }
    }
}
