/*
 * Lists the vitals from the patient's care plan as rows of a one-column RecyclerView. Each row
 * first shows a loading text and then a summary of today's latest reading. The care plan list must
 * be set with setCareplanVitals before the view is created, because onCreateView builds the rows
 * from it in populateData and then asks the base activity for vitals from a start time computed
 * from now. The callback sorts the measurements by name and passes them to four refresh methods,
 * which format the text and update the matching row. The refresh methods are public and do nothing
 * until the adapter exists.
 */
package com.selvero.samiconnect.fragments;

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

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.AddVitalsData;
import com.selvero.samiconnect.data.CarePlanMyReadingsCellType;
import com.selvero.samiconnect.fragments.adapter.AddVitalsAdapter;
import com.selvero.samiconnect.helper.recyclerview.RVGridSpacingDecoration;
import com.selvero.samiconnect.helper.recyclerview.RVItemAnimator;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemTouchHelper;
import com.selvero.samiconnect.helper.recyclerview.RVUtils;
import com.selvero.samiconnect.utils.ToastUtil;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.input.register.User;

import java.util.ArrayList;
import java.util.List;

public class AddVitalsFragment extends AppBaseFragment implements View.OnClickListener, RVItemDragCallback {

    private static final String TAG  = AddVitalsFragment.class.getSimpleName();
    /**
     * Prefix and fallback texts used by the refresh methods: a row reads either latestToday plus
     * the formatted value, or noDataForToday.
     */
    private static final String latestToday   = "Latest Today : ";
    private static final String noDataForToday   = "No data for today";

    private MainHandler mainHandler;

    public static AddVitalsFragment newInstance() {
        return new AddVitalsFragment();
    }

    //============================================================================================//
    //***************************************** ANDROID METHODS ******************************************//
    //============================================================================================//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private RecyclerView recyclerView;
    private AddVitalsAdapter addVitalsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_vitals, container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setHasOptionsMenu(true);
        // Retain instance
        setRetainInstance(true);

        // A span count of one gives a single column, and the spacing decoration is given the same
        // count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);

        recyclerView = view.findViewById(R.id.addVitals_recyclerView_vitals);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new RVItemAnimator());
        recyclerView.addItemDecoration(RVUtils.getDivider(getContext()));
        recyclerView.addItemDecoration(new RVGridSpacingDecoration(1, 10, true));
        recyclerView.setHasFixedSize(true);

        // With no care plan vitals, no rows or adapter are created, so later refresh calls return
        // early. populateData must run before getTodayValues because the vitals callback uses the
        // adapter without a check.
        if (!Validator.isValid(careplanVitals) || careplanVitals.isEmpty()) {
            ToastUtil.toast(getContext(),"There are no vitals in your careplan");
        }else{
            populateData();
            getTodayValues();
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mainHandler = (MainHandler) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mainHandler = null;
    }

    //============================================================================================//
    //**************************************** ACTIVITY CALLBACKS ****************************************//
    //============================================================================================//


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Vital names from the care plan. populateData matches them with case-sensitive lower-case
     * substrings, and they are read only in onCreateView, so they must be set before the view is
     * created.
     */
    private List<String> careplanVitals;
    public void setCareplanVitals(List<String> careplanVitals) {
        this.careplanVitals = careplanVitals;
    }


    //============================================================================================//
    //******************************************* ITEM CALLBACKS *******************************************//
    //============================================================================================//

    @Override
    public void onDrag(RecyclerView.ViewHolder viewHolder) {

    }


    /**
     * Blood pressure is shown only when systolic, diastolic and heart rate all pass
     * Validator.isValid; if any of them fails, the row reads noDataForToday. For example, 120, 80
     * and 72 give "Latest Today : 120/80 72 bpm".
     */
    public void refreshBloodPressure(String systolic, String diastolic, String hr){

        // Returns without doing anything before populateData has created the adapter, for example
        // when the care plan has no vitals.
        if(!Validator.isValid(addVitalsAdapter)) {
            return;
        }

        String result = null;

        if(
                Validator.isValid(systolic) &&
                Validator.isValid(diastolic) &&
                Validator.isValid(hr)){

            result = systolic + "/" + diastolic + " " + hr + " bpm";
        }

        if(result == null || result.isEmpty()) {
            result = noDataForToday;
        }else{
            result = latestToday + result;
        }

        addVitalsAdapter.updateItem(CarePlanMyReadingsCellType.BLOOD_PRESSURE,result);
    }

    public void refreshOxygen(String spo2, String hr){

        if(!Validator.isValid(addVitalsAdapter)) {
            return;
        }

        String result = null;

        // SpO2 alone gives "97%", and with heart rate it gives "97%, 72 bpm". Without a valid spo2
        // the result stays null, so the row shows no data even if hr is present.
        if(Validator.isValid(spo2) && !Validator.isValid(hr)){
            result = spo2 + "%";
        }else if(Validator.isValid(spo2) && Validator.isValid(hr)){
            result = spo2 + "%" + ", " + hr + " bpm";
        }

        if(result == null || result.isEmpty()) {
            result = noDataForToday;
        }else{
            result = latestToday + result;
        }

        addVitalsAdapter.updateItem(CarePlanMyReadingsCellType.OXYGEN,result);
    }

    public void refreshWeight(String weight){

        if(!Validator.isValid(addVitalsAdapter)) {
            return;
        }

        // A null or empty weight shows no data, while "180" becomes "Latest Today : 180 pounds".
        if(weight == null || weight.isEmpty()) {
            weight = noDataForToday;
        }else{
            weight = latestToday + weight + " pounds";
        }

        addVitalsAdapter.updateItem(CarePlanMyReadingsCellType.WEIGHT,weight);
    }

    public void refreshBloodGlucose(String bloodGlucose){

        if(!Validator.isValid(addVitalsAdapter)) {
            return;
        }

        // Follows the same rule as weight: "110" becomes "Latest Today : 110 mg/dL".
        if(bloodGlucose == null || bloodGlucose.isEmpty()) {
            bloodGlucose = noDataForToday;
        }else{
            bloodGlucose = latestToday + bloodGlucose + " mg/dL";
        }

        addVitalsAdapter.updateItem(CarePlanMyReadingsCellType.BLOOD_GLUCOSE,bloodGlucose);
    }

    private void populateData(){

        List<AddVitalsData> data = new ArrayList<>();

        for(String vital: careplanVitals){

            // The checks run in this order, each vital adds at most one row, and a name matching
            // none of them is skipped. Only "bp systolic" produces the blood pressure row, so ["bp
            // systolic", "bp diastolic", "spo2", "weight"] gives three rows: blood pressure,
            // oxygen and weight. "blood" is tested last and catches any other name that contains
            // it.
            if(vital.contains("bp systolic"))
                data.add(AddVitalsData.from(CarePlanMyReadingsCellType.BLOOD_PRESSURE,"Loading data..."));
            else if(vital.contains("spo2"))
                data.add(AddVitalsData.from(CarePlanMyReadingsCellType.OXYGEN,"Loading data..."));
            else if(vital.contains("weight"))
                data.add(AddVitalsData.from(CarePlanMyReadingsCellType.WEIGHT,"Loading data..."));
            else if(vital.contains("blood"))
                data.add(AddVitalsData.from(CarePlanMyReadingsCellType.BLOOD_GLUCOSE,"Loading data..."));
        }

        // The fragment is passed as the drag callback, and its onDrag does nothing.
        addVitalsAdapter = new AddVitalsAdapter(data, this.mainHandler, this);

        recyclerView.setAdapter(addVitalsAdapter);

        RVItemTouchHelper itemTouchHelper = new RVItemTouchHelper(getContext(), addVitalsAdapter);
        itemTouchHelper.setSwipeEnabled(false);
        itemTouchHelper.setSwipeDirectionRight(false);
        new ItemTouchHelper(itemTouchHelper).attachToRecyclerView(recyclerView);
    }


    private void getTodayValues(){

        User user = getAppBaseActivity().getUser_2();
        // Start of the query, derived from the current time by Utils.getFrom and passed as the
        // from argument of getVitals.
        long from = Utils.getFrom(System.currentTimeMillis());

        getAppBaseActivity().getVitals(user.getId(), from, vitalsMeasurements -> {

            // A result that fails validation marks all four types as having no data, whichever
            // types the care plan listed.
            if(!Validator.isValid(vitalsMeasurements)){
                addVitalsAdapter.updateItem(CarePlanMyReadingsCellType.BLOOD_PRESSURE,noDataForToday);
                addVitalsAdapter.updateItem(CarePlanMyReadingsCellType.OXYGEN,noDataForToday);
                addVitalsAdapter.updateItem(CarePlanMyReadingsCellType.WEIGHT,noDataForToday);
                addVitalsAdapter.updateItem(CarePlanMyReadingsCellType.BLOOD_GLUCOSE,noDataForToday);
                return;
            }

            // A list that passes validation but is empty updates no row, so the rows keep their
            // loading text.
            if(Validator.isValid(vitalsMeasurements) && !vitalsMeasurements.isEmpty()) {

                // An empty string stands for a measurement not found today. Weight and glucose
                // treat it as no data, while blood pressure and oxygen rely on Validator.isValid.
                String systolic = "";
                String diastolic = "";
                String hr = "";
                String spo2 = "";
                String weight = "";
                String bloodGlucose = "";

                for(VitalsMeasurement vm : vitalsMeasurements){

                    String val = vm.getValue();
                    String measurement = vm.getMeasurement();

                    // Blood pressure names must match exactly, while the others only need to
                    // contain the text; both checks are case-sensitive. When a name appears more
                    // than once, the later item in the list overwrites the earlier value.
                    if(measurement.equals("BP Systolic")){
                        systolic = val;
                    }else if(measurement.equals("BP Diastolic")){
                        diastolic = val;
                    }else if(measurement.equals("BP Heartrate")){
                        hr = val;
                    }else if(measurement.contains("SPO2")){
                        spo2 = val;
                    }else if(measurement.contains("Weight")){
                        weight = val;
                    }else if(measurement.contains("Blood Glucose")){
                        bloodGlucose = val;
                    }
                }

                this.refreshBloodPressure(systolic, diastolic, hr);
                // The heart rate taken from "BP Heartrate" is also used for the oxygen row.
                this.refreshOxygen(spo2,hr);
                this.refreshWeight(weight);
                this.refreshBloodGlucose(bloodGlucose);
            }
        });
    }

}
