/*
 * Shows one day of the signed-in user's care plan: four period cells with per-period task counts,
 * progress percentages, latest vital readings and a consultation list. Every load goes through
 * fetchAndPopulateData, triggered by onResume, the date arrows, the today label or the date
 * picker. A new day clears all caches, fetches the plan's periods, then fetches that day's task
 * executions and sorts each task into a pending or completed map keyed to the period its hour
 * falls in. The populate methods only read those maps, so they must run after both fetches; a
 * repeated request for the shown day redraws from the maps without fetching. Taps on cells are
 * forwarded to the host activity through MainHandler.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.CarePlanMyProgressCellType;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.data.CarePlanPeriodCellType;
import com.selvero.samiconnect.dialog.DatePickerDialog;
import com.selvero.samiconnect.helper.Task;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.utils.DateTimeUtil;
import com.selvero.samiconnect.utils.DisplayUtil;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.ToastUtil;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.careplan.consultation.CarePlanConsultationCell;
import com.selvero.samiconnect.view.careplan.myprogress.CarePlanMyProgressCell;
import com.selvero.samiconnect.view.careplan.myreadings.CarePlanMyReadingsCell;
import com.selvero.samiconnect.view.careplan.period.CarePlanPeriodCell;
import com.rentezo.dm.careplan.ActivityTask;
import com.rentezo.dm.careplan.ActivityTaskExecution;
import com.rentezo.dm.careplan.ConsultationTask;
import com.rentezo.dm.careplan.MedicationTask;
import com.rentezo.dm.careplan.Period;
import com.rentezo.dm.careplan.PhysicalTask;
import com.rentezo.dm.careplan.VitalsTask;
import com.rentezo.dm.input.register.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DashboardFragment extends AppBaseFragment implements
        View.OnClickListener,
        RVItemDragCallback,
        CarePlanPeriodCell.CarePlanPeriodHandler,
        CarePlanMyProgressCell.CarePlanMyProgressHandler,
        CarePlanMyReadingsCell.CarePlanMyReadingHandler {

    private static final String TAG = DashboardFragment.class.getSimpleName();

    /**
     * The no-argument constructor below leaves populateTimestamp at 0, which onResume reads as
     * "never loaded".
     */
    public static DashboardFragment newInstance(){
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    private ImageView imageViewDateLeft;
    private ImageView imageViewDateRight;
    private ImageView imageViewDateRange;

    private TextView textViewToday;
    private TextView textViewDate;

    private CarePlanPeriodCell carePlanPeriodCellMorning;
    private CarePlanPeriodCell carePlanPeriodCellAfternoon;
    private CarePlanPeriodCell carePlanPeriodCellEvening;
    private CarePlanPeriodCell carePlanPeriodCellNight;

    private CarePlanMyProgressCell carePlanMyProgressCellVitals;
    private CarePlanMyProgressCell carePlanMyProgressCellMeds;
    private CarePlanMyProgressCell carePlanMyProgressCellKnowledge;

    private CarePlanMyReadingsCell carePlanMyReadingsCellBloodPressure;
    private CarePlanMyReadingsCell carePlanMyReadingsCellHeardRate;
    private CarePlanMyReadingsCell carePlanMyReadingsCellOxygen;
    private CarePlanMyReadingsCell carePlanMyReadingsCellWeight;
    private CarePlanMyReadingsCell carePlanMyReadingsCellCardioMEMS;

    private CarePlanConsultationCell carePlanConsultationCell;

    private MainHandler mainHandler;

    /**
     * Periods of the user's care plan from the last successful plan fetch; setActivityTasks
     * matches task hours against these, so it must be filled before tasks are sorted.
     */
    private List<Period> periods = new LinkedList<>();
    /**
     * Each map below links a task to the period it was assigned to; the plain maps hold tasks with
     * no valid completion value and the Completed maps hold the rest. LinkedHashMap keeps fetch
     * order, which decides which blood pressure entry is counted and which reading is shown.
     */
    private Map<VitalsTask, Period> vitalsTasks = new LinkedHashMap<>();
    private Map<VitalsTask, Period> vitalsTasksCompleted = new LinkedHashMap<>();

    private Map<PhysicalTask, Period> physicalTasks = new LinkedHashMap<>();
    private Map<PhysicalTask, Period> physicalTasksCompleted = new LinkedHashMap<>();

    private Map<MedicationTask, Period> medicationTasks = new LinkedHashMap<>();
    private Map<MedicationTask, Period> medicationTasksCompleted = new LinkedHashMap<>();
    /**
     * Medication tasks whose exception flag is true; they only reach the period details screen and
     * are not part of the period counts or the medication progress.
     */
    private Map<MedicationTask, Period> medicationExceptionalTasks = new LinkedHashMap<>();
    private Map<MedicationTask, Period> medicationExceptionalTasksCompleted = new LinkedHashMap<>();

    private Map<ConsultationTask, Period> consultationTasks = new LinkedHashMap<>();
    private Map<ConsultationTask, Period> consultationTasksCompleted = new LinkedHashMap<>();

    /**
     * Timestamp of the day currently shown; 0 until the first load. It is set before the fetch
     * starts, so it keeps the new day even if the fetch then fails.
     */
    private long populateTimestamp;

    public DashboardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Portrait is requested and the instance is retained, so the fragment object and its
        // cached maps survive activity recreation.
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Set orientation and show menu.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        // Setup date filter.
        textViewToday = (TextView)root.findViewById(R.id.dashboard_textView_today);
        textViewToday.setOnClickListener(this);

        imageViewDateLeft = (ImageView)root.findViewById(R.id.dashboard_imageView_dateLeft);
        imageViewDateLeft.setOnClickListener(this);

        textViewDate = (TextView)root.findViewById(R.id.dashboard_textView_date);

        imageViewDateRight = (ImageView)root.findViewById(R.id.dashboard_imageView_dateRight);
        imageViewDateRight.setOnClickListener(this);

        imageViewDateRange = (ImageView)root.findViewById(R.id.dashboard_imageView_dateRange);
        imageViewDateRange.setOnClickListener(this);

        // Setup period cells.
        carePlanPeriodCellMorning =
                (CarePlanPeriodCell) root.findViewById(R.id.dashboard_carePlanTask_morning);
        carePlanPeriodCellAfternoon =
                (CarePlanPeriodCell) root.findViewById(R.id.dashboard_carePlanTask_afternoon);
        carePlanPeriodCellEvening =
                (CarePlanPeriodCell) root.findViewById(R.id.dashboard_carePlanTask_evening);
        carePlanPeriodCellNight =
                (CarePlanPeriodCell) root.findViewById(R.id.dashboard_carePlanTask_night);

        // Setup CarePlanMyProgress cells.
        carePlanMyProgressCellVitals =
                (CarePlanMyProgressCell) root.findViewById(R.id.dashboard_carePlanMyProgressCell_vitals);
        carePlanMyProgressCellMeds =
                (CarePlanMyProgressCell) root.findViewById(R.id.dashboard_carePlanMyProgressCell_meds);
        carePlanMyProgressCellKnowledge =
                (CarePlanMyProgressCell) root.findViewById(R.id.dashboard_carePlanMyProgressCell_knowledge);

        // Setup CarePlanMyReadings cells.
        carePlanMyReadingsCellBloodPressure =
                (CarePlanMyReadingsCell) root.findViewById(R.id.dashboard_carePlanMyReadingsCell_bloodPressure);
        carePlanMyReadingsCellHeardRate =
                (CarePlanMyReadingsCell) root.findViewById(R.id.dashboard_carePlanMyReadingsCell_heartRate);
        carePlanMyReadingsCellOxygen =
                (CarePlanMyReadingsCell) root.findViewById(R.id.dashboard_carePlanMyReadingsCell_oxygen);
        carePlanMyReadingsCellWeight =
                (CarePlanMyReadingsCell) root.findViewById(R.id.dashboard_carePlanMyReadingsCell_weight);
        carePlanMyReadingsCellCardioMEMS =
                (CarePlanMyReadingsCell) root.findViewById(R.id.dashboard_carePlanMyReadingsCell_cardioMEMS);

        // Setup consultation task cell.
        carePlanConsultationCell =
                (CarePlanConsultationCell)root.findViewById(R.id.dashboard_carePlanConsultationCell);

        // Must run after the period cells are looked up, since it writes their layout heights.
        fixOrientationChanges();

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement MainHandler or this cast throws ClassCastException;
        // every tap callback relies on this reference.
        mainHandler = (MainHandler)context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Zero means nothing has been shown yet, so the first resume loads the current day; later
        // resumes reload the day the user last picked, which hits the same-day path and redraws
        // from cache.
        if (populateTimestamp == 0) {
            // initial populate.
            fetchAndPopulateData(System.currentTimeMillis());
        }
        else {
            fetchAndPopulateData(populateTimestamp);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the detached activity is not held; tap callbacks after this point would find
        // it null.
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating an empty menu, so items from other screens do not
        // stay visible on the dashboard.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Date filter.
            case R.id.dashboard_imageView_dateLeft:
                // Offsets of -1 and +1 from the shown day are passed to Utils.addDate; the result
                // goes through the same fetch path as any other date.
                fetchAndPopulateData(Utils.addDate(populateTimestamp, -1));
                break;
            case R.id.dashboard_imageView_dateRange:
                doShowDatePickerDialog();
                break;
            case R.id.dashboard_imageView_dateRight:
                fetchAndPopulateData(Utils.addDate(populateTimestamp, 1));
                break;
            case R.id.dashboard_textView_today:
                fetchAndPopulateData(System.currentTimeMillis());
                break;

        }
    }

    @Override
    public void onDrag(RecyclerView.ViewHolder viewHolder) {
        // No op.
    }

    @Override
    public void onCarePlanPeriodSelected(CarePlanPeriodCellType period) {
        // Gathers pending and completed tasks of each kind for the tapped period, in that order,
        // and hands them to the host activity to open the period details.
        List<MedicationTask> medicationTask = medicationTask(period);
        List<MedicationTask> medicationException = medicationExceptionTask(period);
        List<VitalsTask> vitalsTask = vitalsTask(period);
        List<PhysicalTask> physicalTask = physicalTask(period);

        mainHandler.carePlanPeriodDetails(
                period,
                medicationTask,
                medicationException,
                vitalsTask,
                physicalTask);
    }

    @Override
    public void onCarePlanMyProgressSelected(CarePlanMyProgressCellType type) {
        mainHandler.myProgress();
    }

    @Override
    public void onCarePlanMyReadingSelected(CarePlanMyReadingsCellType type) {
        mainHandler.myData();
    }

    private void fixOrientationChanges() {
        // Landscape sizes each period cell to half the device height in pixels, plus 100 on
        // non-tablets; for example a 1080-pixel-high phone gives 540 + 100 = 640. Portrait lets
        // each cell size to its content.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int quarter = DisplayUtil.getDeviceHeightInPixel(getContext()) / 2;
            quarter += Utils.isTablet(getContext()) ? 0 : 100;
            carePlanPeriodCellMorning.getLayoutParams().height = quarter;
            carePlanPeriodCellAfternoon.getLayoutParams().height = quarter;
            carePlanPeriodCellEvening.getLayoutParams().height = quarter;
            carePlanPeriodCellNight.getLayoutParams().height = quarter;
        }
        else  {
            carePlanPeriodCellMorning.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            carePlanPeriodCellAfternoon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            carePlanPeriodCellEvening.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            carePlanPeriodCellNight.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void doShowDatePickerDialog() {

        // Initialize a date change listener.
        DatePickerDialog.DateChangeListener listener =
                new DatePickerDialog.DateChangeListener() {

                    @Override
                    public void onDateSet(long timestamp) {
                        // Search Care Plan for the date.
                        fetchAndPopulateData(timestamp);
                    }

                    @Override
                    public void onCancel() {

                    }
                };

        // Show date picker dialog.
        DatePickerDialog.builtDialog(getActivity(), "Select Date", listener);
    }

    private void fetchAndPopulateData(final long timestamp) {

        // Days are compared by their formatted labels, so two timestamps on the same day, such as
        // 08:00 and 21:00, count as equal and skip the network.
        String date = DateTimeUtil.getEEEMMMdd(timestamp);
        String currentDate = DateTimeUtil.getEEEMMMdd(populateTimestamp);

        // if already searched date. no need to re-search.
        if (date.equals(currentDate)) {
            // Same day as the last load: the cached maps are redrawn as they are. After a failed
            // load these maps are empty, so the cells show zero counts rather than the reset
            // state.
            populateDate();
            populateCarePlanPeriodCell();
            populateCarePlanMyProgressCell();
            populateCarePlanMyReadingsCell();
            populateCarePlanConsultationCell();
            return;
        }

        // Recorded before the fetch so the arrows and the toast text below work from the new day
        // even while the request is pending.
        this.populateTimestamp = timestamp;

        // search
        textViewDate.setText(date);

        final User user = getAppBaseActivity().getUser_2();
        // From and to are the bounds of the day containing timestamp, as computed by Utils, and
        // limit the execution fetch below.
        final long from = Utils.getFrom(timestamp);
        final long to = Utils.getTo(timestamp);

        // 1. Get user's care plan.
        doGetCarePlan(user, success -> {
            if (success) {
                // 2. Get tasks based on user and date period.
                doGetCarePlan(user, from, to, isExistTask -> {

                    // 3.1 Update UI elements based on tasks.
                    if (isExistTask) {
                        populateDate();
                        populateCarePlanPeriodCell();
                        populateCarePlanMyProgressCell();
                        populateCarePlanMyReadingsCell();
                        populateCarePlanConsultationCell();
                    }
                    // 3.2 Show toast if there is no available task.
                    else {
                        // The message uses populateTimestamp as it is when the callback runs.
                        ToastUtil.toast(getContext(), "There is no task for " +
                                DateTimeUtil.getMMddyyyy(populateTimestamp), true);

                        resetCarePlanPeriodCell();
                        resetCarePlanMyProgressCell();
                        resetCarePlanMyReadingsCell();
                        resetCarePlanConsultationCell();
                    }

                });

            }
            // if there is no user related care plan.
            else {
                ToastUtil.toast(getContext(), "There is no task for " +
                        DateTimeUtil.getMMddyyyy(populateTimestamp), true);

                resetCarePlanPeriodCell();
                resetCarePlanMyProgressCell();
                resetCarePlanMyReadingsCell();
                resetCarePlanConsultationCell();
            }
        });

    }

    private void populateDate() {

        // The today label turns the accent color when the shown day is today and red for any other
        // day, marking that the view is off the current date.
        String date = DateTimeUtil.getEEEMMMdd(populateTimestamp);
        String today = DateTimeUtil.getEEEMMMdd(System.currentTimeMillis());
        if (date.equals(today)) {
            textViewToday.setTextColor(DrawableUtil.getColor(getContext(), R.color.colorAccent));
        }
        else {
            textViewToday.setTextColor(DrawableUtil.getColor(getContext(), R.color.red));
        }
        textViewDate.setText(date);
    }

    private void populateCarePlanPeriodCell() {

        // Each count adds pending and completed tasks of one kind whose assigned period has the
        // cell's name; for example 2 pending and 1 completed morning medication give 3.
        int morningMedication =
                periodTaskCount(CarePlanPeriodCellType.MORNING, medicationTasks) +
                        periodTaskCount(CarePlanPeriodCellType.MORNING, medicationTasksCompleted);
        int afternoonMedication =
                periodTaskCount(CarePlanPeriodCellType.AFTERNOON, medicationTasks) +
                        periodTaskCount(CarePlanPeriodCellType.AFTERNOON, medicationTasksCompleted);
        int eveningMedication =
                periodTaskCount(CarePlanPeriodCellType.EVENING, medicationTasks) +
                        periodTaskCount(CarePlanPeriodCellType.EVENING, medicationTasksCompleted);
        int nightMedication =
                periodTaskCount(CarePlanPeriodCellType.NIGHT, medicationTasks) +
                        periodTaskCount(CarePlanPeriodCellType.NIGHT, medicationTasksCompleted);

        int morningVitals =
                periodTaskCount(CarePlanPeriodCellType.MORNING, vitalsTasks) +
                        periodTaskCount(CarePlanPeriodCellType.MORNING, vitalsTasksCompleted);
        int afternoonVitals =
                periodTaskCount(CarePlanPeriodCellType.AFTERNOON, vitalsTasks) +
                        periodTaskCount(CarePlanPeriodCellType.AFTERNOON, vitalsTasksCompleted);
        int eveningVitals =
                periodTaskCount(CarePlanPeriodCellType.EVENING, vitalsTasks) +
                        periodTaskCount(CarePlanPeriodCellType.EVENING, vitalsTasksCompleted);
        int nightVitals =
                periodTaskCount(CarePlanPeriodCellType.NIGHT, vitalsTasks) +
                        periodTaskCount(CarePlanPeriodCellType.NIGHT, vitalsTasksCompleted);

        int morningPhysical =
                periodTaskCount(CarePlanPeriodCellType.MORNING, physicalTasks) +
                        periodTaskCount(CarePlanPeriodCellType.MORNING, physicalTasksCompleted);
        int afternoonPhysical =
                periodTaskCount(CarePlanPeriodCellType.AFTERNOON, physicalTasks) +
                        periodTaskCount(CarePlanPeriodCellType.AFTERNOON, physicalTasksCompleted);
        int eveningPhysical =
                periodTaskCount(CarePlanPeriodCellType.EVENING, physicalTasks) +
                        periodTaskCount(CarePlanPeriodCellType.EVENING, physicalTasksCompleted);
        int nightPhysical =
                periodTaskCount(CarePlanPeriodCellType.NIGHT, physicalTasks) +
                        periodTaskCount(CarePlanPeriodCellType.NIGHT, physicalTasksCompleted);

        // Passing this registers the fragment as the cell's tap handler, which calls
        // onCarePlanPeriodSelected.
        carePlanPeriodCellMorning.populateData(morningMedication, morningVitals, morningPhysical, this);
        carePlanPeriodCellAfternoon.populateData(afternoonMedication, afternoonVitals, afternoonPhysical, this);
        carePlanPeriodCellEvening.populateData(eveningMedication, eveningVitals, eveningPhysical, this);
        carePlanPeriodCellNight.populateData(nightMedication, nightVitals, nightPhysical, this);
    }

    private void populateCarePlanMyProgressCell() {
        // Populate progress for vitals.
        int vitalsProgress = vitalsTasksCompleted.size() * 100 /
                Math.max(1,vitalsTasks.size() + vitalsTasksCompleted.size());
        carePlanMyProgressCellVitals.populateData(vitalsProgress, this);
        // Populate progress for medications.
        int medicationsProgress = medicationTasksCompleted.size() * 100 /
                Math.max(1,medicationTasks.size() + medicationTasksCompleted.size());
        carePlanMyProgressCellMeds.populateData(medicationsProgress, this);
        // Knowledge progress is fixed at 0; no task kind feeds it.
        carePlanMyProgressCellKnowledge.populateData(0, this);
    }

    private void populateCarePlanMyReadingsCell() {
        // Each reading is a string taken only from completed vitals tasks, or null when none
        // matches.
        carePlanMyReadingsCellBloodPressure.populateData(myReadingsValue(CarePlanMyReadingsCellType.BLOOD_PRESSURE), this);
        carePlanMyReadingsCellHeardRate.populateData(myReadingsValue(CarePlanMyReadingsCellType.HEART_RATE), this);
        carePlanMyReadingsCellOxygen.populateData(myReadingsValue(CarePlanMyReadingsCellType.OXYGEN), this);
        carePlanMyReadingsCellWeight.populateData(myReadingsValue(CarePlanMyReadingsCellType.WEIGHT), this);
        carePlanMyReadingsCellCardioMEMS.populateData(myReadingsValue(CarePlanMyReadingsCellType.CARDIO_MEMS), this);
    }

    private void populateCarePlanConsultationCell() {
        // Pending consultations come first, then completed ones; each keeps its fetch order.
        List<ConsultationTask> tasks = new ArrayList<>(consultationTasks.keySet());
        tasks.addAll(consultationTasksCompleted.keySet());

        carePlanConsultationCell.populateData(tasks);
    }

    private void resetCarePlanPeriodCell() {
        // The overload without data is used for the no-task case, reached when the plan or the
        // executions come back invalid or empty.
        carePlanPeriodCellMorning.populateData(this);
        carePlanPeriodCellAfternoon.populateData(this);
        carePlanPeriodCellEvening.populateData(this);
        carePlanPeriodCellNight.populateData(this);
    }

    private void resetCarePlanMyProgressCell() {
        carePlanMyProgressCellVitals.populateData(this);
        carePlanMyProgressCellMeds.populateData(this);
        carePlanMyProgressCellKnowledge.populateData(this);
    }

    private void resetCarePlanMyReadingsCell() {
        carePlanMyReadingsCellBloodPressure.populateData(this);
        carePlanMyReadingsCellHeardRate.populateData(this);
        carePlanMyReadingsCellOxygen.populateData(this);
        carePlanMyReadingsCellWeight.populateData(this);
        carePlanMyReadingsCellCardioMEMS.populateData(this);
    }

    private void resetCarePlanConsultationCell() {
        carePlanConsultationCell.populateData();
    }

    private void doGetCarePlan(User user, Task<Boolean> taskHandler) {

        // Every cache is cleared before the request, so tasks from the previously shown day never
        // mix with the new one, even when this fetch fails.
        periods.clear();
        vitalsTasks.clear();
        vitalsTasksCompleted.clear();

        physicalTasks.clear();
        physicalTasksCompleted.clear();

        medicationTasks.clear();
        medicationTasksCompleted.clear();
        medicationExceptionalTasks.clear();
        medicationExceptionalTasksCompleted.clear();

        consultationTasks.clear();
        consultationTasksCompleted.clear();

        getAppBaseActivity().getCarePlan(user.getId(), carePlan -> {

            // A valid plan reports success even when it has no periods; the next fetch then has no
            // periods to match tasks against, so no vitals, physical, medication or consultation
            // task is stored.
            if (Validator.isValid(carePlan)) {
                List<Period> planPeriods = carePlan.getPeriods();

                if (Validator.isValid(planPeriods) && !planPeriods.isEmpty()) {
                    periods.addAll(planPeriods);
                }

                // if success, pass true.
                taskHandler.receiveData(true);
            }
            else {
                // if fail, pass false.
                taskHandler.receiveData(false);
            }

        });
    }

    private void doGetCarePlan(User user, long fromDate, long toDate, Task<Boolean> taskHandler) {
        // Each execution carries one task, wrapped in a one-element list for setActivityTasks;
        // success only depends on the list being non-empty, not on any task finding a period.
        getAppBaseActivity().getCarePlan(user.getId(), fromDate, toDate, executions -> {

            if (Validator.isValid(executions) && !executions.isEmpty()) {
                for (ActivityTaskExecution execution : executions) {
                    setActivityTasks(Arrays.asList(execution.getTask()));
                }

                // if success, pass true.
                taskHandler.receiveData(true);
            }
            else {
                // if fail, pass false.
                taskHandler.receiveData(false);
            }
        });
    }

    private void setActivityTasks(List<? extends ActivityTask> activityTasks) {

        if (Validator.isValid(activityTasks) && !activityTasks.isEmpty()) {

            for (ActivityTask activityTask : activityTasks) {

                if (activityTask instanceof VitalsTask) {
                    VitalsTask vitalsTask = (VitalsTask) activityTask;
                    // A task is put once for every period containing its hour; since the task is
                    // the key, a later matching period in the list replaces an earlier one.
                    for (Period period : periods) {
                        if (periodHaveTask(period, vitalsTask)) {
                            if (Validator.isValid(vitalsTask.getCompletionValue())) {
                                vitalsTasksCompleted.put(vitalsTask, period);
                            }
                            else {
                                vitalsTasks.put(vitalsTask, period);
                            }
                        }
                    }

                }
                else if (activityTask instanceof PhysicalTask) {
                    PhysicalTask physicalTask = (PhysicalTask) activityTask;
                    for (Period period : periods) {
                        if (periodHaveTask(period, physicalTask)) {
                            if (Validator.isValid(physicalTask.getCompletionValue())) {
                                physicalTasksCompleted.put(physicalTask, period);
                            }
                            else {
                                physicalTasks.put(physicalTask, period);
                            }
                        }
                    }

                }
                else if (activityTask instanceof MedicationTask) {
                    MedicationTask medicationTask = (MedicationTask) activityTask;
                    // A null exception flag is treated the same as false, so such tasks land in
                    // the regular medication maps.
                    Boolean exceptional = medicationTask.getException();
                    if (Validator.isValid(exceptional)) {
                        if (exceptional) {
                            for (Period period : periods) {
                                if (periodHaveTask(period, medicationTask)) {
                                    if (Validator.isValid(medicationTask.getCompletionValue())) {
                                        medicationExceptionalTasksCompleted.put(medicationTask, period);
                                    }
                                    else {
                                        medicationExceptionalTasks.put(medicationTask, period);
                                    }
                                }
                            }
                        }
                        else {
                            for (Period period : periods) {
                                if (periodHaveTask(period, medicationTask)) {
                                    if (Validator.isValid(medicationTask.getCompletionValue())) {
                                        medicationTasksCompleted.put(medicationTask, period);
                                    }
                                    else {
                                        medicationTasks.put(medicationTask, period);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        for (Period period : periods) {
                            if (periodHaveTask(period, medicationTask)) {
                                if (Validator.isValid(medicationTask.getCompletionValue())) {
                                    medicationTasksCompleted.put(medicationTask, period);
                                }
                                else {
                                    medicationTasks.put(medicationTask, period);
                                }
                            }
                        }
                    }
                }
                else if (activityTask instanceof ConsultationTask) {
                    ConsultationTask consultationTask = (ConsultationTask) activityTask;
                    // Consultations are not matched by hour: the task is put for every period, so
                    // it ends up mapped to the last period in the list, and with no periods it is
                    // not stored at all.
                    for (Period period : periods) {
                        if (Validator.isValid(consultationTask.getCompletionValue())) {
                            consultationTasksCompleted.put(consultationTask, period);
                        }
                        else {
                            consultationTasks.put(consultationTask, period);
                        }
                    }
                }
            }
        }
    }

    private boolean periodHaveTask(Period period, ActivityTask activityTask) {

        // Only the hour of the first join value is used, so the join list must hold at least one
        // element. The range is half-open: with a period running from 6 to 12, a task at 11:59
        // (hour 11) fits and one at 12:00 does not. A period whose end hour is not after its start
        // hour matches no task.
        int taskHour = DateTimeUtil.getHour((long)activityTask.getJoin().get(0));
        int periodFrom = DateTimeUtil.getHour(period.getStart());
        int periodTo = DateTimeUtil.getHour(period.getEnd());

        return periodFrom <= taskHour && taskHour < periodTo;
    }

    private int periodTaskCount(
            CarePlanPeriodCellType type,
            Map<? extends ActivityTask, Period> tasksMaps) {

        // Counts the map's entries whose assigned period has this cell's name, with at most one
        // blood pressure entry per call; the flag is local, so the pending and completed maps can
        // each add one. For example morning entries BP Systolic, BP Diastolic and Weight count as
        // 2.
        String periodName  = type.stringify();
        boolean includeBloodPressure = false;

        int count = 0;

        Set<? extends ActivityTask> tasks = tasksMaps.keySet();
        for (ActivityTask activityTask : tasks) {

            Period period = tasksMaps.get(activityTask);
            if (!period.getName().equals(periodName)) {
                continue;
            }

            // System will add only one blood pressure.
            if (activityTask instanceof VitalsTask) {
                VitalsTask vitalsTask = (VitalsTask) activityTask;
                String measurement = vitalsTask.getMeasurement();
                // Any measurement containing "bp", in any case, counts as blood pressure, so
                // systolic, diastolic and heart rate share one slot. Only the first one met in map
                // order within this period is counted.
                boolean containBloddPressure = measurement.toLowerCase().contains("bp");
                // The skip happens after the period name is checked, so entries of other periods
                // do not use up this period's blood pressure slot.
                if (containBloddPressure && includeBloodPressure) {
                    continue;
                }
                if (containBloddPressure) {
                    includeBloodPressure = true;
                }
            }

            count++;
        }

        return count;
    }

    private String myReadingsValue(CarePlanMyReadingsCellType type) {
        // Used as the measurement name to match for the types without a case below, such as weight
        // and CardioMEMS.
        String reading = type.stringify();
        String value = null;

        Set<VitalsTask> tasks = vitalsTasksCompleted.keySet();
        for (VitalsTask vitalsTask : tasks) {
            String measurement = vitalsTask.getMeasurement();
            if (type == CarePlanMyReadingsCellType.BLOOD_PRESSURE) {

                // Blood pressure is built from two entries: a systolic of 120 gives "120/", then
                // the next diastolic of 80 appends to give "120/80" and ends the loop. Only
                // completed tasks are read, so a pending reading never shows.
                if (measurement.equals("BP Systolic")) {
                    value = vitalsTask.getCompletionValue() + "/";
                }
                else if (measurement.equals("BP Diastolic")) {
                    value += vitalsTask.getCompletionValue();
                    break;
                }

            }
            else if (type == CarePlanMyReadingsCellType.HEART_RATE) {

                // Heart rate and oxygen use their own measurement names, and the first match in
                // fetch order wins.
                if (measurement.equals("BP Heartrate")) {
                    value = vitalsTask.getCompletionValue();
                    break;
                }

            }
            else if (type == CarePlanMyReadingsCellType.OXYGEN) {

                if (measurement.equals("SPO2")) {
                    value = vitalsTask.getCompletionValue();
                    break;
                }

            }
            else {
                if (measurement.equals(reading)) {
                    value = vitalsTask.getCompletionValue();
                    break;
                }
            }
        }
        return value;
    }

    private List<MedicationTask> medicationTask(CarePlanPeriodCellType type) {
        // Pending tasks of the tapped period come first, then completed ones, each in fetch order;
        // a task appears once since each map holds one period per task.
        List<MedicationTask> tasks = new ArrayList<>();

        // Add incomplete tasks.
        Set<MedicationTask> medicationTaskSet = medicationTasks.keySet();
        for (MedicationTask medicationTask : medicationTaskSet) {
            if (medicationTasks.get(medicationTask).getName().equals(type.stringify())) {
                tasks.add(medicationTask);
            }
        }

        // Add complete tasks.
        Set<MedicationTask> medicationTaskCompletedSet = medicationTasksCompleted.keySet();
        for (MedicationTask medicationTask : medicationTaskCompletedSet) {
            if (medicationTasksCompleted.get(medicationTask).getName().equals(type.stringify())) {
                tasks.add(medicationTask);
            }
        }

        return tasks;
    }

    private List<MedicationTask> medicationExceptionTask(CarePlanPeriodCellType type) {
        // Same lookup as medicationTask, over the exception-flagged medication maps.
        List<MedicationTask> tasks = new ArrayList<>();

        // Add incomplete tasks.
        Set<MedicationTask> medicationTaskSet = medicationExceptionalTasks.keySet();
        for (MedicationTask medicationTask : medicationTaskSet) {
            if (medicationExceptionalTasks.get(medicationTask).getName().equals(type.stringify())) {
                tasks.add(medicationTask);
            }
        }

        // Add complete tasks.
        Set<MedicationTask> medicationTaskCompletedSet = medicationExceptionalTasksCompleted.keySet();
        for (MedicationTask medicationTask : medicationTaskCompletedSet) {
            if (medicationExceptionalTasksCompleted.get(medicationTask).getName().equals((type.stringify()))) {
                tasks.add(medicationTask);
            }
        }

        return tasks;
    }

    private List<VitalsTask> vitalsTask(CarePlanPeriodCellType type) {
        // Same lookup over the vitals maps; unlike periodTaskCount, every blood pressure entry is
        // included here.
        List<VitalsTask> tasks = new ArrayList<>();

        // Add incomplete tasks.
        Set<VitalsTask> vitalsTaskSet = vitalsTasks.keySet();
        for (VitalsTask vitalsTask : vitalsTaskSet) {
            if (vitalsTasks.get(vitalsTask).getName().equals(type.stringify())) {
                tasks.add(vitalsTask);
            }
        }

        // Add complete tasks.
        Set<VitalsTask> vitalsTaskSetCompleted = vitalsTasksCompleted.keySet();
        for (VitalsTask vitalsTask : vitalsTaskSetCompleted) {
            if (vitalsTasksCompleted.get(vitalsTask).getName().equals(type.stringify())) {
                tasks.add(vitalsTask);
            }
        }

        return tasks;
    }

    private List<PhysicalTask> physicalTask(CarePlanPeriodCellType type) {
        // Same lookup over the physical task maps.
        List<PhysicalTask> tasks = new ArrayList<>();

        // Add incomplete tasks.
        Set<PhysicalTask> physicalTaskSet = physicalTasks.keySet();
        for (PhysicalTask physicalTask : physicalTaskSet) {
            if (physicalTasks.get(physicalTask).getName().equals(type.stringify())) {
                tasks.add(physicalTask);
            }
        }

        // Add complete tasks.
        Set<PhysicalTask> physicalTaskSetCompleted = physicalTasksCompleted.keySet();
        for (PhysicalTask physicalTask : physicalTaskSetCompleted) {
            if (physicalTasksCompleted.get(physicalTask).getName().equals(type.stringify())) {
                tasks.add(physicalTask);
            }
        }

        return tasks;
    }

}
