/*
 * Loads and edits a member's personal CV data: name, birth place and date, gender, religion,
 * hobbies, marital status, children, phone, and two addresses (current and original). Loading is a
 * chain of asynchronous Retrofit calls: countries, then religions, then all cities, then the
 * biodata record. Each call starts the next from its own success callback, and then populateForm
 * fills the widgets. The country, province and city spinners cascade, so picking a country loads
 * its provinces and picking a province loads its cities. The save button validates the form and
 * then posts a new record or patches the existing one, depending on isNewRecord.
 */
package swv.ecc.ugm2.cv;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import model.BioData;
import model.City;
import model.Country;
import model.Hobby;
import model.Province;
import model.Religion;

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.BiodataOriginRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

/**
 * The fields below are shared by every callback in this activity and are reset by startLoading.
 * Retrofit's enqueue delivers callbacks on the Android main thread, so these fields are only ever
 * touched from that thread.
 */
public class CVDataDiriActivity extends AppCompatActivity {

    /**
     * contentScroll, progressLayout and connectionLayout are toggled so the screen shows the form,
     * a loading spinner or an error panel. startLoading shows the spinner, populateForm shows the
     * form, and showConnectionError shows the error panel with a retry click.
     */
    RelativeLayout saveButtonLayout, connectionLayout, progressLayout, birthDateRow;
    NestedScrollView contentScroll;

    RadioGroup statusGroup, genderGroup;
    EditText nameInput, hobbyInput, phoneInput, addressInput, anakInput, originalAddressInput;
    EditText districtInput, villageInput, originalDistrictInput, originalVillageInput;
    /**
     * errorText shows the current errorMessage followed by a retry hint.
     */
    TextView birthDateText, errorText;
    /**
     * The birth city is typed as free text with suggestions. validateAndSave turns the typed text
     * into an id by exact name match against cities, so text that is not an exact city name is
     * rejected.
     */
    AutoCompleteTextView birthCityInput;

    RadioButton maleRadio, femaleRadio, singleRadio, marriedRadio, widowerRadio, widowRadio;
    /**
     * When checked, the original address is taken from the current address and the
     * original-address section is hidden.
     */
    CheckBox originalAddressCheckBox;
    Spinner religionSpinner, countrySpinner, provinceSpinner, citySpinner;
    Spinner originalCountrySpinner, originalProvinceSpinner, originalCitySpinner;
    /**
     * childrenLayout holds the number-of-children input and is hidden for the first status option.
     */
    LinearLayout originalAddressLayout, childrenLayout;

    DatePickerDialog birthDatePicker;
    /**
     * Holds the request most recently started. Every load and save method overwrites it, so
     * earlier calls are no longer reachable through it.
     */
    Call<JsonObject> pendingCall;
    Calendar calendar;
    TalentApi api;
    /**
     * The record being shown and edited. loadBiodata fills it from the server, resetForm blanks it
     * for a new record, and submitBiodata overwrites it from the widgets before building the
     * request.
     */
    BioData biodata = new BioData();

    /**
     * Each names list is parallel to its object list: entry i of religionNames is the name of
     * religions.get(i), and the same holds for the country, province and city pairs. Index 0 is a
     * placeholder with id "0" in every pair except cities/cityNames, so a stored index of 0 means
     * nothing chosen.
     */
    ArrayList<String> religionNames, hobbyNames, countryNames, cityNames, nowProvinceNames, nowCityNames, originalProvinceNames, originalCityNames;
    ArrayList<Religion> religions;
    ArrayList<Country> countries;
    /**
     * cities holds every city from loadAllCities and backs the birth-city suggestions. nowCities
     * and originalCities hold only the cities of the chosen current or original province, behind a
     * placeholder.
     */
    ArrayList<City> cities, nowCities, originalCities;
    ArrayList<Province> nowProvinces, originalProvinces;
    ArrayAdapter<String> religionAdapter, countryAdapter, birthCityAdapter, nowProvinceAdapter, nowCityAdapter,
            originalCountryAdapter, originalProvinceAdapter, originalCityAdapter;

    /**
     * requestUrl is reassigned before every request. countryId, provinceId and their original
     * counterparts start at fixed default ids and are later overwritten from the selected list
     * entries. genderText and statusText mirror the radio choices.
     */
    String requestUrl ="", countryId = "72", errorMessage, genderText = "", statusText = "", birthCityId = "", provinceId = "14", originalCountryId = "72", originalProvinceId = "14";
    /**
     * Blocking progress dialogs shown while the saves and cascade loads are in flight, each
     * dismissed in its request's callbacks.
     */
    ProgressDialog saveProgress, provinceProgress , cityProgress, originalCityProgress;
    /**
     * originalSameAsNow follows the checkbox. isNewRecord decides whether spinners preselect
     * stored values and whether saving posts or patches.
     */
    Boolean originalSameAsNow = false, isNewRecord = false;
    /**
     * statusCode is 1 to 4 for the four status radios. The indices are the selected spinner
     * positions; 0 is the placeholder, which validateAndSave treats as not chosen.
     */
    int statusCode, religionIndex = 0, countryIndex = 0, provinceIndex = 0, cityIndex = 0,
    originalCountryIndex = 0, originalProvinceIndex = 0, originalCityIndex = 0;

    /**
     * A Spinner calls onItemSelected once on its own after its adapter is laid out. Each flag,
     * while true, makes its listener swallow that first call and clear the flag, so the automatic
     * call neither overwrites the index nor starts a cascade load.
     */
    boolean ignoreCountryEvent = true, ignoreOriginalCountryEvent = true, ignoreNowCityEvent = true,
            ignoreOriginalCityEvent = true;
    /**
     * Set by loadBiodata: true when the stored record has a null origins object, in which case the
     * original-address fields were blanked.
     */
    boolean originsAbsent;

    /**
     * Shows the form and fills every widget from biodata. It runs once the chain has loaded, or
     * from resetForm for a new record. Choice widgets are only preselected when isNewRecord is
     * false, and the spinner setups it calls can start further province and city loads.
     */
    private void populateForm(){
        contentScroll.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.GONE);

        // A threshold of 1 makes suggestions appear after the first typed character, filtered from
        // all loaded city names.
        birthCityAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.select_dialog_item, cityNames);
        birthCityInput.setThreshold(1);
        birthCityInput.setAdapter(birthCityAdapter);

        nameInput.setText(biodata.fullName);
        Log.i("Respon cv bio ","-"+hobbyNames.toString());
        // hobbyNames.toString() gives a form like "[Reading, Chess]"; removing the brackets leaves
        // "Reading, Chess", which submitBiodata later splits back on commas. An empty list leaves
        // the field blank instead of showing "[]".
        String displayHobbies = "";
        if(hobbyNames.size() > 0) {
            displayHobbies = hobbyNames.toString().replace("[", "").replace("]", "");
        }
        Log.i("Respon cv bio ","-"+displayHobbies);
        hobbyInput.setText(displayHobbies);
        birthDateText.setText(biodata.birthDate);
        birthCityInput.setText(biodata.birthPlaceName);
        // A stored phone of "-" is shown as an empty field, so the phone check in validateAndSave
        // asks for a real number.
        if(biodata.phoneNumber.equals("-")){
            biodata.phoneNumber = "";
        }
        phoneInput.setText(biodata.phoneNumber);
        // The address, district and village texts are passed through Html.fromHtml, so HTML
        // entities or tags stored on the server display as plain text.
        addressInput.setText(Html.fromHtml(biodata.bioAddress));
        originalAddressInput.setText(Html.fromHtml(biodata.originAddress));
        districtInput.setText(Html.fromHtml(biodata.bioDistrict));
        villageInput.setText(Html.fromHtml(biodata.bioVillage));
        originalDistrictInput.setText(Html.fromHtml(biodata.originDistrict));
        originalVillageInput.setText(Html.fromHtml(biodata.originVillage));

        // Only stored records preselect gender and status. A new record leaves every radio
        // unchecked, so validateAndSave forces the user to choose.
        if(!isNewRecord){
            // Any gender value other than "male" is shown as female.
            if(biodata.gender.equals("male")){
                maleRadio.setChecked(true);
                genderText = "male";
            }else{
                femaleRadio.setChecked(true);
                genderText = "female";
            }

            // Maps the stored status text to its radio and code: Lajang is 1, Duda is 3, Janda is
            // 4, and any other text falls to Menikah with code 2. Only Lajang hides the children
            // input.
            if(biodata.statusText.equals("Lajang")){
                singleRadio.setChecked(true);
                statusCode = 1;
                statusText = "Lajang";
                childrenLayout.setVisibility(View.GONE);
            }else if(biodata.statusText.equals("Duda")){
                widowerRadio.setChecked(true);
                statusCode = 3;
                statusText = "Duda";
                childrenLayout.setVisibility(View.VISIBLE);
            }else if(biodata.statusText.equals("Janda")){
                widowRadio.setChecked(true);
                statusCode = 4;
                statusText = "Janda";
                childrenLayout.setVisibility(View.VISIBLE);
            }else{
                marriedRadio.setChecked(true);
                statusCode = 2;
                statusText = "Menikah";
                childrenLayout.setVisibility(View.VISIBLE);
            }
        }

        // This must run after the status radios are checked, because checking a radio fires the
        // status listener, which clears anakInput. A stored child count of "0" is shown as an
        // empty field.
        if(biodata.child.equals("0")){
            anakInput.setText("");
        }else{
            anakInput.setText(biodata.child);
        }

        // For a stored record, setupCountrySpinner starts the current province load and
        // setupOriginalCountrySpinner starts the original one. Each then cascades into its city
        // load.
        setupReligionSpinner();
        setupCountrySpinner();
        setupOriginalCountrySpinner();

        // The listener is attached here, after the form is filled, so it only reacts to the user's
        // own clicks.
        originalAddressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    originalSameAsNow = true;
                    // Copies the current selections into the original indices, so validateAndSave
                    // and submitBiodata see valid original positions while the original section is
                    // hidden. For example, country 3, province 5 and city 2 become the original
                    // indices 3, 5 and 2.
                    originalCityIndex = cityIndex;
                    originalCountryIndex = countryIndex;
                    originalProvinceIndex = provinceIndex;
                    // The current address is copied only when it is not empty, which keeps any
                    // text already typed in the original address.
                    if(!addressInput.getText().toString().isEmpty()){
                        originalAddressInput.setText(addressInput.getText().toString());
                    }
                    originalAddressLayout.setVisibility(View.GONE);
                }else{
                    // Unchecking resets the original indices to the placeholder and clears the
                    // address, so validateAndSave asks for fresh original choices before saving.
                    originalSameAsNow = false;
                    originalCityIndex = 0;
                    originalCountryIndex = 0;
                    originalProvinceIndex = 0;
                    originalAddressInput.setText("");
                    originalAddressLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        saveButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSave();
            }
        });

        birthDateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthDatePicker();
            }
        });
    }

    /**
     * Prepares the form for a member who has no stored biodata. It blanks every field, marks the
     * record as new so saving posts instead of patching, and then shows the form.
     */
    private void resetForm(){
        isNewRecord = true;
        biodata.statusId = "";
        biodata.religionId = "";
        biodata.gender = "";
        biodata.birthPlace = "";
        // This placeholder date is the value validateAndSave compares against to detect that no
        // birth date was picked.
        biodata.birthDate = "0000-00-00";
        biodata.child = "";
        biodata.originStatus = "0";
        biodata.shortBiography = "";
        biodata.videoBiography = "";
        biodata.bioAddress = "";
        biodata.bioCountryId = "";
        biodata.bioProvinceId = "";
        biodata.bioCityId = "";
        biodata.bioDistrict = "";
        biodata.bioVillage = "";
        // The creator id is taken from AppConstants.memberTypeId, the same value submitBiodata
        // uses as the user id.
        biodata.creationId = AppConstants.memberTypeId;
        biodata.modifiedId = "0";
        biodata.fullName = "";
        biodata.religionText = "";
        biodata.statusText = "";
        biodata.country = "";
        biodata.province = "";
        biodata.city = "";
        biodata.email = "";
        biodata.phoneNumber = "";
        biodata.originId = "";
        biodata.birthPlaceName = "";
        biodata.birthDateFormatted = "";
        biodata.originAddress = "";
        biodata.originVillage = "";
        biodata.originDistrict = "";
        // Province and city choices stay disabled until a country is picked. setupProvinceSpinner
        // and setupCityNowSpinner re-enable them once their lists hold more than the placeholder.
        provinceSpinner.setEnabled(false);
        citySpinner.setEnabled(false);
        originalProvinceSpinner.setEnabled(false);
        originalCitySpinner.setEnabled(false);
        populateForm();
    }

    /**
     * Restarts loading from scratch: it shows the spinner, discards all lists, adapters, indices
     * and the record, then starts the request chain. It is called from onCreate and from the retry
     * click in showConnectionError.
     */
    private void startLoading(){
        contentScroll.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);

        religions = new ArrayList<>();
        religionNames = new ArrayList<>();
        hobbyNames = new ArrayList<>();
        countries = new ArrayList<>();
        countryNames = new ArrayList<>();
        cities = new ArrayList<>();
        cityNames = new ArrayList<>();
        nowCities = new ArrayList<>();
        nowCityNames = new ArrayList<>();
        nowProvinces = new ArrayList<>();
        nowProvinceNames = new ArrayList<>();

        // Adapters are rebuilt by the spinner setup methods once their data arrives.
        religionAdapter = null;
        countryAdapter = null;
        nowProvinceAdapter = null;
        nowCityAdapter = null;
        originalCountryAdapter = null;
        originalProvinceAdapter = null;
        originalCityAdapter = null;

        religionIndex = 0;
        countryIndex = 0;
        provinceIndex = 0;
        cityIndex = 0;
        originalCountryIndex = 0;
        originalProvinceIndex = 0;
        originalCityIndex = 0;
        // The flags are re-armed because each spinner gets a new adapter in populateForm, and its
        // first automatic selection callback must be swallowed again.
        ignoreCountryEvent = true;
        ignoreOriginalCountryEvent = true;
        ignoreNowCityEvent = true;
        ignoreOriginalCityEvent = true;

        // Starts from an empty record and the default country and province ids.
        biodata = new BioData();
        countryId = "72";
        provinceId = "14";

        // First link of the chain: loadCountries, then loadReligions, then loadAllCities, then
        // loadBiodata, then populateForm or resetForm.
        loadCountries();
    }

    /**
     * Shows the error panel with errorMessage and makes a click on it either log out or retry.
     */
    private void showConnectionError(){
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when errorMessage is exactly this text does the click open LogOutActivity
                // and close this screen. Any other message retries the whole load chain.
                if("Silakan untuk mengulangi login/masuk.".equals(errorMessage)){
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                }else {
                    connectionLayout.setVisibility(View.GONE);
                    startLoading();
                }
            }
        });
    }

    /**
     * Opens a date picker that starts at today's date and writes the chosen date into
     * birthDateText.
     */
    private void showBirthDatePicker(){
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The month from the picker is zero-based, so 1 is added, and no zero-padding is applied.
        // For example, picking 7 March 1995 arrives as (1995, 2, 7) and is written as "1995-3-7".
        birthDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                //Output is year-month-day.
                birthDateText.setText(selectedYear+"-"+(selectedMonth+1)+"-"+selectedDay);
            }
        }, year, month, day);
        birthDatePicker.show();
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, putting focus on that field
     * and showing a toast. Only when every check passes does it call submitBiodata.
     */
    private void validateAndSave(){
        birthCityId = "";
        // Finds the id of the typed birth city by exact, case-sensitive name match over all
        // cities. If nothing matches, birthCityId stays empty and the birth city check below
        // fails.
        for(int i=0; i < cities.size(); i++){
            City city = cities.get(i);
            if(city.name.equals(birthCityInput.getText().toString())) {
                birthCityId = city.id;
                // Setting i to the size ends the loop after the first match, so with duplicate
                // city names the first one wins.
                i = cities.size();
            }
        }
        // The checks run in the order name, birth city, birth date, gender, hobby, status, phone,
        // address, country, province, city. For example, an empty name and an empty phone report
        // only the name.
        if(nameInput.getText().toString().isEmpty()){
            //Not entered.
            nameInput.requestFocus();
            Toast.makeText(getApplicationContext(), "Name is empty !", Toast.LENGTH_SHORT).show();
        }else if(birthCityId.equals("")){
            //Not entered.
            birthCityInput.requestFocus();
            Toast.makeText(getApplicationContext(), "Birth City is wrong !", Toast.LENGTH_SHORT).show();
        }else if(birthDateText.getText().toString().equals("0000-00-00")){
            //Not entered.
            birthDateText.requestFocus();
            Toast.makeText(getApplicationContext(), "Birth Date is empty !", Toast.LENGTH_SHORT).show();
        }else if(maleRadio.isChecked() == false && femaleRadio.isChecked() == false){
            //Not entered.
            genderGroup.requestFocus();
            Toast.makeText(getApplicationContext(), "Gender is empty !", Toast.LENGTH_SHORT).show();
        }else if(hobbyInput.getText().toString().isEmpty()){
            //Not entered.
            hobbyInput.requestFocus();
            Toast.makeText(getApplicationContext(), "Hobby is empty !", Toast.LENGTH_SHORT).show();
        }else if(singleRadio.isChecked() == false && marriedRadio.isChecked() == false &&
                widowRadio.isChecked() == false && widowerRadio.isChecked() == false){
            //Not entered.
            statusGroup.requestFocus();
            Toast.makeText(getApplicationContext(), "Status is empty !", Toast.LENGTH_SHORT).show();
        }else if(phoneInput.getText().toString().isEmpty()){
            //Not entered.
            phoneInput.requestFocus();
            Toast.makeText(getApplicationContext(), "Phone is empty !", Toast.LENGTH_SHORT).show();
        }else if(addressInput.getText().toString().isEmpty()){
            //Not entered.
            addressInput.requestFocus();
            Toast.makeText(getApplicationContext(), "Address is empty !", Toast.LENGTH_SHORT).show();
        }else if(countryIndex == 0){
            countrySpinner.requestFocus();
            Toast.makeText(getApplicationContext(), "Country is empty !", Toast.LENGTH_SHORT).show();
        }else if(provinceIndex == 0){
            provinceSpinner.requestFocus();
            Toast.makeText(getApplicationContext(), "Province is empty !", Toast.LENGTH_SHORT).show();
        } else if(cityIndex == 0){
            citySpinner.requestFocus();
            Toast.makeText(getApplicationContext(), "City is empty !", Toast.LENGTH_SHORT).show();
        } else{

        // When the original address mirrors the current one, the original fields are not checked,
        // because submitBiodata copies them from the current address.
        if (originalSameAsNow) {
            //Submit biodata.
            submitBiodata();
        } else {

            // Otherwise every original field must be filled, in the order address, country,
            // province, city, district, village, before saving.
            if (originalAddressInput.getText().toString().isEmpty()) {
                //Not entered.
                originalAddressInput.requestFocus();
                Toast.makeText(getApplicationContext(), "Address Original is empty !", Toast.LENGTH_SHORT).show();
            } else if (originalCountryIndex == 0) {
                originalCountrySpinner.requestFocus();
                Toast.makeText(getApplicationContext(), "Country Original is empty !", Toast.LENGTH_SHORT).show();
            } else if (originalProvinceIndex == 0) {
                originalProvinceSpinner.requestFocus();
                Toast.makeText(getApplicationContext(), "Province Original is empty !", Toast.LENGTH_SHORT).show();
            } else if (originalCityIndex == 0) {
                originalCitySpinner.requestFocus();
                Toast.makeText(getApplicationContext(), "City  Original is empty !", Toast.LENGTH_SHORT).show();
            } else if (originalDistrictInput.getText().toString().isEmpty()) {
                originalDistrictInput.requestFocus();
                Toast.makeText(getApplicationContext(), "District Original is empty !", Toast.LENGTH_SHORT).show();
            } else if (originalVillageInput.getText().toString().isEmpty()) {
                //Not entered.
                originalVillageInput.requestFocus();
                Toast.makeText(getApplicationContext(), "Village Original is empty !", Toast.LENGTH_SHORT).show();
            } else {
                //Submit biodata.
                submitBiodata();
            }
        }
        }
    }

    /**
     * Hides the soft keyboard when a view has focus. With no focused view there is no window token
     * to pass, so it does nothing.
     */
    private void hideKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {  //Hide keyboard.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Binds the current-province city list to the city spinner and, for a stored record,
     * preselects the stored city. It is called after loadNowProvinceCities has filled
     * nowCityNames.
     */
    private void setupCityNowSpinner(){
        // A list of size 1 holds only the placeholder, meaning the province has no cities or none
        // were returned. The spinner is disabled and the index is held at 0.
        if (nowCityNames.size() == 1) {
            citySpinner.setEnabled(false);
            cityIndex = 0;
        } else {
            citySpinner.setEnabled(true);
        }
        nowCityAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, nowCityNames);
        citySpinner.setAdapter(nowCityAdapter);
        nowCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Selects the stored city by matching its name. For example, if biodata.city equals
        // nowCityNames.get(4), cityIndex becomes 4. With no match, cityIndex stays at the 0 set by
        // loadNowProvinceCities.
        if (!isNewRecord) {
            for (int i = 0; i < nowCityNames.size(); i++) {
                if (biodata.city.equals(nowCityNames.get(i))) {
                    cityIndex = i;
                    i = nowCityNames.size();
                }
            }
            citySpinner.setSelection(cityIndex);
        }
        int selectedIndex = citySpinner.getSelectedItemPosition();
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int index, long arg3) {
                // The first callback after the new adapter is the automatic one and is swallowed,
                // which keeps the preselected cityIndex. Later callbacks come from the user.
                if (ignoreNowCityEvent) {
                    ignoreNowCityEvent = false;
                } else {
                    cityIndex = index;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                cityIndex = 0;
            }
        });
    }

    /**
     * Same as setupCityNowSpinner but for the original address, using originalCityNames,
     * originalCityIndex and biodata.originCity.
     */
    private void setupCityOriginalSpinner(){
        if (originalCityNames.size() == 1) {
            originalCitySpinner.setEnabled(false);
            originalCityIndex = 0;
        } else {
            originalCitySpinner.setEnabled(true);
        }
        originalCityAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, originalCityNames);
        originalCitySpinner.setAdapter(originalCityAdapter);
        originalCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (!isNewRecord) {
            for (int i = 0; i < originalCityNames.size(); i++) {
                if (biodata.originCity.equals(originalCityNames.get(i))) {
                    originalCityIndex = i;
                    i = originalCityNames.size();
                }
            }
            originalCitySpinner.setSelection(originalCityIndex);
        }
        int selectedIndex = originalCitySpinner.getSelectedItemPosition();
        originalCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int index, long arg3) {
                // Swallows the automatic first callback after loadOriginalProvinceCities re-arms
                // the flag, so originalCityIndex keeps its preselected value.
                if (ignoreOriginalCityEvent) {
                    ignoreOriginalCityEvent = false;
                } else {
                    originalCityIndex = index;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                    originalCityIndex = 0;
            }
        });
    }

    /**
     * Binds the country list to the current-country spinner and preselects the stored country for
     * an existing record. A user pick reloads the provinces of the chosen country.
     */
    private void setupCountrySpinner(){
        countryAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, countryNames);
        countrySpinner.setAdapter(countryAdapter);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if(!isNewRecord) {
            for(int i=0; i < countryNames.size(); i++) {
                // Matches the stored country by name. For example, if biodata.country equals
                // countryNames.get(7), countryIndex becomes 7 and the spinner is set to position
                // 7.
                if (biodata.country.equals(countryNames.get(i))) {
                    countryIndex = i;
                    i = countryNames.size();
                }
            }
            countrySpinner.setSelection(countryIndex);
        }
        int selectedIndex = countrySpinner.getSelectedItemPosition();
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int index, long arg3) {
                // The first callback is the automatic one for the initial position and is ignored,
                // so it neither resets countryIndex nor reloads provinces. Each later pick stores
                // the index and reloads provinces.
                if (ignoreCountryEvent) {
                    ignoreCountryEvent = false;
                } else {
                    countryIndex = index;
                    loadNowProvinces();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                countryIndex = 0;
            }
        });
        // Because the automatic callback is swallowed, a stored record starts its province load
        // here, for the preselected country.
        if (!isNewRecord) {
            loadNowProvinces();
        }
    }

    /**
     * Same as setupCountrySpinner for the original address. It shares countryNames with the
     * current spinner but has its own adapter and index, and a pick reloads the original
     * provinces.
     */
    private void setupOriginalCountrySpinner(){
        originalCountryAdapter = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item, countryNames);
        originalCountrySpinner.setAdapter(originalCountryAdapter);
        originalCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if(!isNewRecord) {
            for(int i=0; i < countryNames.size(); i++) {
                // When the stored record had no origins, originCountry is empty, no name matches,
                // and originalCountryIndex stays at 0, the placeholder.
                if (biodata.originCountry.equals(countryNames.get(i))) {
                    originalCountryIndex = i;
                    i = countryNames.size();
                }
            }
            originalCountrySpinner.setSelection(originalCountryIndex);
        }
        int selectedIndex = originalCountrySpinner.getSelectedItemPosition();
        originalCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int index, long arg3) {
                if (ignoreOriginalCountryEvent) {
                    ignoreOriginalCountryEvent = false;
                } else {
                    originalCountryIndex = index;
                    loadOriginalProvinces();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                originalCountryIndex = 0;
            }
        });
        // For a stored record this starts the original province load for whatever index was
        // matched above, including the placeholder position 0.
        if (!isNewRecord) {
            loadOriginalProvinces();
        }
    }

    /**
     * Binds the current-province list to the province spinner, enables it only when there is more
     * than the placeholder, and preselects the stored province for an existing record. With no
     * name match, provinceIndex keeps its current value.
     */
    private void setupProvinceSpinner(){
        if (nowProvinceNames.size() == 1) {
            provinceIndex = 0;
            provinceSpinner.setEnabled(false);
        } else {
            provinceSpinner.setEnabled(true);
        }
        nowProvinceAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, nowProvinceNames);
        provinceSpinner.setAdapter(nowProvinceAdapter);
        nowProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if(!isNewRecord) {
            for(int i=0; i < nowProvinceNames.size(); i++) {
                if (biodata.province.equals(nowProvinceNames.get(i))) {
                    provinceIndex = i;
                    i = nowProvinceNames.size();
                }
            }
            provinceSpinner.setSelection(provinceIndex);
        }
        int selectedIndex = provinceSpinner.getSelectedItemPosition();
        // This listener has no ignore flag, so the automatic callback after the adapter is set
        // also stores the index and loads cities. That is how a stored record's preselected
        // province cascades into its city list.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int index, long arg3) {
                    provinceIndex = index;
                    loadNowProvinceCities();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                provinceIndex = 0;
            }
        });
    }

    /**
     * Same as setupProvinceSpinner for the original address, matching biodata.originProvince and
     * cascading into loadOriginalProvinceCities.
     */
    private void setupOriginalProvinceSpinner(){
        if (originalProvinceNames.size() == 1) {
            originalProvinceSpinner.setEnabled(false);
            originalProvinceIndex = 0;
        } else {
            originalProvinceSpinner.setEnabled(true);
        }
        originalProvinceAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, originalProvinceNames);
        originalProvinceSpinner.setAdapter(originalProvinceAdapter);
        originalProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if(!isNewRecord) {
            for(int i=0; i < originalProvinceNames.size(); i++) {
                if (biodata.originProvince.equals(originalProvinceNames.get(i))) {
                    originalProvinceIndex = i;
                    i = originalProvinceNames.size();
                }
            }
            originalProvinceSpinner.setSelection(originalProvinceIndex);
        }
        int selectedIndex = originalProvinceSpinner.getSelectedItemPosition();
        // As with the current province, there is no ignore flag here, so the automatic first
        // callback starts the original city load for the selected position.
        originalProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int index, long arg3) {
                    originalProvinceIndex = index;
                    loadOriginalProvinceCities();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                originalProvinceIndex = 0;
            }
        });
    }

    /**
     * Binds the religion list to its spinner and, for a stored record, preselects the stored
     * religion by name. Selections only update religionIndex, which submitBiodata uses to look up
     * the id and name.
     */
    private void setupReligionSpinner(){
        religionAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, religionNames);
        religionSpinner.setAdapter(religionAdapter);
        religionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if(!isNewRecord) {
            for(int i=0; i < religionNames.size(); i++) {
                if (biodata.religionText.equals(religionNames.get(i))) {
                    religionIndex = i;
                    i = religionNames.size();
                }
            }
            religionSpinner.setSelection(religionIndex);
        }
        int selectedIndex = religionSpinner.getSelectedItemPosition();
        religionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int index, long arg3) {
                religionIndex = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                religionIndex = 0;
            }
        });
    }

    /**
     * Binds every widget, installs the status listener, and starts the load chain. The form stays
     * hidden behind the progress layout until populateForm runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_data_diri);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow arrives in onOptionsItemSelected as android.R.id.home and is
        // routed to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        saveButtonLayout = findViewById(R.id.rl_save);
        connectionLayout = findViewById(R.id.rl_connection);
        progressLayout = findViewById(R.id.rl_progres_bar);
        errorText = findViewById(R.id.tv_error);
        contentScroll = findViewById(R.id.sc_content);

        nameInput = findViewById(R.id.ed_name);
        birthDateText = findViewById(R.id.tv_birth_date);
        birthDateRow = findViewById(R.id.rl_birth_date);
        birthCityInput = findViewById(R.id.auto_birth_city);
        genderGroup = findViewById(R.id.rg_gender);
        maleRadio = findViewById(R.id.rb_male);
        femaleRadio = findViewById(R.id.rb_female);
        religionSpinner = findViewById(R.id.sp_religion);
        hobbyInput = findViewById(R.id.ed_hobi);
        statusGroup = findViewById(R.id.rg_status);
        marriedRadio = findViewById(R.id.rb_menikah);
        singleRadio = findViewById(R.id.rb_lajang);
        widowerRadio = findViewById(R.id.rb_duda);
        widowRadio = findViewById(R.id.rb_janda);
        phoneInput = findViewById(R.id.ed_phone);

        addressInput = findViewById(R.id.ed_address);
        districtInput = findViewById(R.id.ed_district);
        villageInput = findViewById(R.id.ed_village);
        originalDistrictInput = findViewById(R.id.ed_district_original);
        originalVillageInput = findViewById(R.id.ed_village_original);
        countrySpinner = findViewById(R.id.sp_country_now);
        provinceSpinner = findViewById(R.id.sp_province_now);
        citySpinner = findViewById(R.id.sp_city_now);
        originalAddressCheckBox = findViewById(R.id.cb_address_original);
        originalAddressInput = findViewById(R.id.ed_address_original);
        originalCountrySpinner = findViewById(R.id.sp_country_original);
        originalProvinceSpinner = findViewById(R.id.sp_province_original);
        originalCitySpinner = findViewById(R.id.sp_city_original);
        originalAddressLayout = findViewById(R.id.ll_address_original);
        childrenLayout = findViewById(R.id.ll_jumlah_anak);
        anakInput = findViewById(R.id.ed_anak);

        // Runs whenever the status radio changes, including the setChecked calls in populateForm.
        // That is why populateForm sets the child count afterwards.
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId){
                //Get the checked radio button.
                View radioButton = statusGroup.findViewById(checkedId);

                //Get the index of the selected radio button.
                int index = statusGroup.indexOfChild(radioButton);
                // Each status change clears the child count, so a count typed under one status is
                // not carried into another.
                anakInput.setText("");

                //The number of children is hidden for the first status option.
                if(index == 0){
                    childrenLayout.setVisibility(View.GONE);
                }else{
                    childrenLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        startLoading();
    }

    /**
     * No menu is inflated; the default behaviour is kept.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the up arrow is handled; it behaves like the back button, which also cancels the
     * pending request. Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the member's biodata with its origins expanded and copies the first returned item
     * into biodata and hobbyNames. It then shows the form as an existing record. An empty result
     * or a 404 instead shows a new blank form through resetForm.
     */
    private void loadBiodata(){
        biodata.hobbies = new ArrayList<>();
        // The member id from AppConstants is appended to the query path, and "&expand=origins"
        // asks for the original address to be nested in each item.
        requestUrl = AppConstants.webBaseUrlSlash+AppConstants.cvBiodataQueryPath+AppConstants.memberTypeId+"&expand=origins";
        Log.i("cek data cv",requestUrl+"-");

        ArrayList<Hobby> hobbies = new ArrayList<>();
        api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        pendingCall = api.fetchCatalog(requestUrl);
        pendingCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.v("Response tes"," Error 2 "+t.toString());
                Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_LONG).show();
                showConnectionError();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    Log.i("Response tes","biodata"+response.body().toString());
                    try {
                        JSONObject jo = new JSONObject(response.body().toString());
                        JSONArray talents = jo.getJSONArray("items");
                        // No items means the member has no stored biodata, so the form opens as a
                        // new record.
                        if (talents.length() == 0) {
                            Toast.makeText(getApplicationContext(), "Belum memiliki data diri ", Toast.LENGTH_LONG).show();
                            resetForm();
                        }else {
                            // Only the first item is used; any further items are ignored. A
                            // missing key makes getString throw JSONException, which goes to the
                            // error panel.
                            biodata.bioId = talents.getJSONObject(0).getString("bio_id");
                            biodata.statusId = talents.getJSONObject(0).getString("status_id");
                            biodata.religionId = talents.getJSONObject(0).getString("religion_id");
                            biodata.gender = talents.getJSONObject(0).getString("gender");
                            biodata.birthPlace = talents.getJSONObject(0).getString("birth_place");
                            biodata.birthDate = talents.getJSONObject(0).getString("birth_date");
                            biodata.child = talents.getJSONObject(0).getString("child");
                            biodata.originStatus = talents.getJSONObject(0).getString("origin_status");
                            biodata.shortBiography = talents.getJSONObject(0).getString("short_biography");
                            biodata.videoBiography = talents.getJSONObject(0).getString("video_biography");
                            biodata.bioAddress = talents.getJSONObject(0).getString("bio_address");
                            biodata.bioCountryId = talents.getJSONObject(0).getString("bio_country_id");
                            biodata.bioProvinceId = talents.getJSONObject(0).getString("bio_province_id");
                            biodata.bioCityId = talents.getJSONObject(0).getString("bio_city_id");
                            biodata.bioDistrict = talents.getJSONObject(0).getString("bio_district");
                            biodata.bioVillage = talents.getJSONObject(0).getString("bio_village");
                            biodata.creationDate = talents.getJSONObject(0).getString("creation_date");
                            biodata.creationId = talents.getJSONObject(0).getString("creation_id");
                            biodata.modifiedDate = talents.getJSONObject(0).getString("modified_date");
                            biodata.modifiedId = talents.getJSONObject(0).getString("modified_id");
                            biodata.updatedDate = talents.getJSONObject(0).getString("updated_date");
                            biodata.fullName = talents.getJSONObject(0).getString("fullname");
                            biodata.religionText = talents.getJSONObject(0).getString("religion_text");
                            biodata.statusText = talents.getJSONObject(0).getString("status_text");
                            biodata.country = talents.getJSONObject(0).getString("country");
                            biodata.province = talents.getJSONObject(0).getString("province");
                            biodata.city = talents.getJSONObject(0).getString("city");
                            biodata.email = talents.getJSONObject(0).getString("email");
                            biodata.phoneNumber = talents.getJSONObject(0).getString("phone_number");
                            biodata.originId = talents.getJSONObject(0).getString("origin_id");
                            biodata.birthPlaceName = talents.getJSONObject(0).getString("birth_place_name");
                            biodata.birthDateFormatted = talents.getJSONObject(0).getString("birth_date_formatted");

                            // The origins object may be JSON null. In that case the
                            // original-address fields are blanked so populateForm and the spinner
                            // matching work on empty strings instead of values from an earlier
                            // record.
                            if(!talents.getJSONObject(0).isNull("origins")){
                                originsAbsent = false;
                                JSONObject origins = talents.getJSONObject(0).getJSONObject("origins");
                                biodata.originAddress = origins.getString("origin_address");
                                biodata.originCountryId = origins.getString("origin_country_id");
                                biodata.originProvinceId = origins.getString("origin_province_id");
                                biodata.originCityId = origins.getString("origin_city_id");
                                biodata.originDistrict = origins.getString("origin_district");
                                biodata.originVillage = origins.getString("origin_village");
                                biodata.originCountry = origins.getString("country");
                                biodata.originProvince = origins.getString("province");
                                biodata.originCity = origins.getString("city");
                            }else{
                                originsAbsent = true;
                                biodata.originAddress = "";
                                biodata.originDistrict = "";
                                biodata.originVillage = "";
                                biodata.originCountry = "";
                                biodata.originProvince = "";
                                biodata.originCity = "";
                            }

                            // Each hobby's name is added both to hobbyNames, which populateForm
                            // shows as comma-separated text, and to biodata.hobbies. A record with
                            // no hobby entries leaves the hobby field empty.
                            JSONArray hobbies = talents.getJSONObject(0).getJSONArray("hobby");
                            for (int i = 0; i < hobbies.length(); i++) {
                                Hobby hobby = new Hobby();
                                hobbies.getJSONObject(i).getString("hobby_id");
                                hobbies.getJSONObject(i).getString("publish");
                                hobbies.getJSONObject(i).getString("tag_id");
                                hobby.hobbyName = hobbies.getJSONObject(i).getString("hobby_name");
                                hobbies.getJSONObject(i).getString("tag_name");
                                hobbyNames.add(hobby.hobbyName);
                                biodata.hobbies.add(hobby);
                            }

                                // isNewRecord must be false before populateForm, because
                                // populateForm and every spinner setup branch on it to preselect
                                // stored values and to start the province loads.
                                isNewRecord = false;
                                populateForm();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showConnectionError();
                    }
                } else {
                    // The error body is read line by line and joined without newlines, so it can
                    // be parsed as JSON below. A read error keeps whatever text was read so far.
                    StringBuilder sb = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String respon = sb.toString();
                    Log.i("Response tes bawah",requestUrl+"_"+respon+" 4 2 Error 1 "+response.code());
                    try {
                        // A 404 is treated as "no biodata yet" and opens a blank form, but only if
                        // its body parses as a JSON object with a message field. Otherwise it
                        // falls through to the error panel.
                        if(response.code() == 404){
                            JSONObject jo = new JSONObject(respon);
                            String message = jo.getString("message");
                            Toast.makeText(getApplicationContext(), "Belum memiliki data diri ", Toast.LENGTH_LONG).show();
                            resetForm();
                        }else {
                            // Any other non-success code is shown with its number, followed by the
                            // error panel.
                            Toast.makeText(getApplicationContext(), response.code() + " Error ", Toast.LENGTH_LONG).show();
                            showConnectionError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showConnectionError();
                    }
                }
            }
        });
    }

    /**
     * Loads the religion list behind a placeholder at index 0, then continues the chain with
     * loadAllCities. Any failure stops the chain at the error panel.
     */
    private void loadReligions(){
        religionNames = new ArrayList<>();
        religions = new ArrayList<>();
        Religion religion = new Religion();
        religion.id = "0";
        religion.name = "Pilih Salah Satu";
        // The placeholder keeps index 0 meaning "not chosen" and gives it the id "0".
        religionNames.add("Pilih Salah Satu");
        religions.add(religion);
        requestUrl = AppConstants.webBaseUrlSlash+AppConstants.cvReligionPath;
        api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        pendingCall = api.fetchCatalog(requestUrl);
        pendingCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showConnectionError();
                Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_SHORT).show();
                Log.i("Respon Religion","Time out, check your connection");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    Log.i("Data",response.body().toString());
                    try {
                        JSONObject jo = new JSONObject(response.body().toString());
                        JSONArray talents = jo.getJSONArray("items");

                        for (int i = 0; i < talents.length(); i++) {
                            Religion religion = new Religion();
                            religion.id = talents.getJSONObject(i).getString("religion_id");
                            religion.name = talents.getJSONObject(i).getString("religion_name");
                            religionNames.add(religion.name);
                            religions.add(religion);
                        }
                        // The next link starts only after every religion has been added, so
                        // populateForm always sees the complete list.
                        loadAllCities();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error Load JSON", Toast.LENGTH_SHORT).show();
                        Log.i("Respon Religion","Error Json");
                        showConnectionError();
                    }
                } else {
                    // ErrorMessages turns the HTTP code into the text that the error panel and its
                    // logout check compare against.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    showConnectionError();
                }
            }
        });
    }

    /**
     * Loads every city, without a placeholder, into cities and cityNames for the birth-city
     * suggestions and lookup, then continues the chain with loadBiodata.
     */
    private void loadAllCities(){
        requestUrl = AppConstants.webBaseUrlSlash+AppConstants.cityPath;
        api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        pendingCall = api.fetchCatalog(requestUrl);
        pendingCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showConnectionError();
                Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_SHORT).show();
                Log.i("Respon City all","City all Time out, check your connection");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    Log.i("Data",response.body().toString());
                    try {
                        JSONObject jo = new JSONObject(response.body().toString());
                        JSONArray talents = jo.getJSONArray("items");

                        for (int i = 0; i < talents.length(); i++) {
                            City city = new City();
                            city.id = talents.getJSONObject(i).getString("city_id");
                            city.name = talents.getJSONObject(i).getString("city_name");
                            cityNames.add(city.name);
                            cities.add(city);
                        }
                        // loadBiodata runs only after this succeeds, so populateForm's birth-city
                        // adapter and validateAndSave's lookup have the full list.
                        loadBiodata();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error Load JSON", Toast.LENGTH_SHORT).show();
                        Log.i("Respon City all","City all Error Json");
                        showConnectionError();
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    showConnectionError();
                }
            }
        });
    }

    /**
     * Rebuilds the current city list for the province at provinceIndex, behind a placeholder, and
     * rebinds the city spinner when the response arrives. It is called from the province spinner's
     * listener.
     */
    private void loadNowProvinceCities(){
        nowCities = new ArrayList<>();
        nowCityNames = new ArrayList<>();
        // Re-arms the ignore flag and resets cityIndex, because setupCityNowSpinner will attach a
        // new adapter whose automatic first callback must not count as a user pick.
        ignoreNowCityEvent = true;
        cityIndex = 0;
        City city = new City();
        city.id = "0";
        city.name = "Pilih Salah Satu";
        nowCityNames.add("Pilih Salah Satu");
        nowCities.add(city);

        // The province id comes from the parallel list at the selected position. At position 0 it
        // is the placeholder id "0".
        provinceId = nowProvinces.get(provinceIndex).id;
        // This dialog cannot be cancelled by the user, so the form stays blocked until the request
        // answers. It is dismissed on failure and after every response, successful or not.
        cityProgress = ProgressDialog.show(CVDataDiriActivity.this, "", "Please Wait ...", true, false);
        // The province id is appended as a query parameter to the city path, which also serves the
        // unfiltered list in loadAllCities.
        requestUrl = AppConstants.webBaseUrlSlash+AppConstants.cityPath+"&province_id="+provinceId;
        api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        pendingCall = api.fetchCatalog(requestUrl);
        pendingCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_SHORT).show();
                Log.i("Respon City by","City by Time out, check your connection");
                cityProgress.dismiss();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    Log.i("Data",response.body().toString());
                    try {
                        JSONObject jo = new JSONObject(response.body().toString());
                        JSONArray talents = jo.getJSONArray("items");

                        for (int i = 0; i < talents.length(); i++) {
                            City city = new City();
                            city.id = talents.getJSONObject(i).getString("city_id");
                            city.name = talents.getJSONObject(i).getString("city_name");
                            nowCityNames.add(city.name);
                            nowCities.add(city);
                        }
                        setupCityNowSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error Load JSON", Toast.LENGTH_SHORT).show();
                        Log.i("Respon City by","City by Error Json");
                    }
                }
                cityProgress.dismiss();
            }
        });
    }

    /**
     * Same as loadNowProvinceCities for the original address: it rebuilds originalCities from
     * originalProvinces at originalProvinceIndex and rebinds the original city spinner.
     */
    private void loadOriginalProvinceCities(){
        originalCities = new ArrayList<>();
        originalCityNames = new ArrayList<>();
        ignoreOriginalCityEvent = true;
        originalCityIndex = 0;
        City city = new City();
        city.id = "0";
        city.name = "Pilih Salah Satu";
        originalCityNames.add("Pilih Salah Satu");
        originalCities.add(city);
        originalProvinceId = originalProvinces.get(originalProvinceIndex).id;
        originalCityProgress = ProgressDialog.show(CVDataDiriActivity.this, "", "Please Wait ...", true, false);
        requestUrl = AppConstants.webBaseUrlSlash+AppConstants.cityPath+"&province_id="+originalProvinceId;
        api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        pendingCall = api.fetchCatalog(requestUrl);
        pendingCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_SHORT).show();
                Log.i("Respon City by","City by Time out, check your connection");
                originalCityProgress.dismiss();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    Log.i("Data",response.body().toString());
                    try {
                        JSONObject jo = new JSONObject(response.body().toString());
                        JSONArray talents = jo.getJSONArray("items");

                        for (int i = 0; i < talents.length(); i++) {
                            City city = new City();
                            city.id = talents.getJSONObject(i).getString("city_id");
                            city.name = talents.getJSONObject(i).getString("city_name");
                            originalCityNames.add(city.name);
                            originalCities.add(city);
                        }
                        setupCityOriginalSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error Load JSON", Toast.LENGTH_SHORT).show();
                        Log.i("Respon City by","City by Error Json");
                    }
                }
                originalCityProgress.dismiss();
            }
        });
    }

    /**
     * First link of the load chain. It fills the country list behind a placeholder at index 0 and,
     * on success, starts loadReligions.
     */
    private void loadCountries(){
        countryNames = new ArrayList<>();
        countries = new ArrayList<>();
        Country country = new Country();
        country.id = "0";
        country.name = "Pilih Salah Satu";
        countryNames.add("Pilih Salah Satu");
        countries.add(country);
        requestUrl = AppConstants.webBaseUrlSlash+AppConstants.countryPath;
        api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        pendingCall = api.fetchCatalog(requestUrl);
        pendingCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = "Time out, check your connection";
                showConnectionError();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon country","Time out, check your connection");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a 2xx response with a body continues the chain. Every other outcome sets
                // errorMessage and reaches showConnectionError below.
                if (response.isSuccessful()) {
                    if (response.body() == null) return;
                    try {
                        Log.i("Data",response.body().toString());
                        JSONObject jo = new JSONObject(response.body().toString());
                        JSONArray talents = jo.getJSONArray("items");
                            for (int i = 0; i < talents.length(); i++) {
                                Country country = new Country();
                                country.id = talents.getJSONObject(i).getString("country_id");
                                country.name = talents.getJSONObject(i).getString("country_name");
                                // The country code is read but not stored, so a missing code key
                                // still raises JSONException and takes the error path.
                                talents.getJSONObject(i).getString("code");
                                countryNames.add(country.name);
                                countries.add(country);
                            }
                        // The return skips the showConnectionError call that ends the method,
                        // which is reached only by the JSON-error and HTTP-error paths.
                        loadReligions();
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon country","Error Json");
                    }
                }else{
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
                showConnectionError();
            }
        });
    }

    /**
     * Rebuilds the current province list for the country at countryIndex, behind a placeholder,
     * and binds it to the province spinner when the response arrives. That binding in turn
     * triggers the city load.
     */
    private void loadNowProvinces(){
        nowProvinces = new ArrayList<>();
        nowProvinceNames = new ArrayList<>();
        Province province = new Province();
        province.id = "0";
        province.name = "Pilih Salah Satu";
        nowProvinceNames.add("Pilih Salah Satu");
        nowProvinces.add(province);

        countryId = countries.get(countryIndex).id;
        // Unlike the city dialogs, this one can be cancelled with back. Cancelling only closes the
        // dialog; the request keeps running.
        provinceProgress = ProgressDialog.show(CVDataDiriActivity.this, "", "Please Wait ...",true,true);
        // The country id is appended directly to the province path, so that path must end where an
        // id is expected.
        requestUrl = AppConstants.webBaseUrlSlash+AppConstants.provincePath+countryId;
        api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        pendingCall = api.fetchCatalog(requestUrl);
        pendingCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_SHORT).show();
                Log.i("Respon Provine","Provine by Time out, check your connection");
                provinceProgress.dismiss();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    Log.i("Data",response.body().toString());
                    try {
                        JSONObject jo = new JSONObject(response.body().toString());
                        JSONArray talents = jo.getJSONArray("items");

                        for (int i = 0; i < talents.length(); i++) {
                            Province province = new Province();
                            province.id = talents.getJSONObject(i).getString("province_id");
                            province.name = talents.getJSONObject(i).getString("province_name");
                            nowProvinceNames.add(province.name);
                            nowProvinces.add(province);
                        }
                        setupProvinceSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error Load JSON", Toast.LENGTH_SHORT).show();
                        Log.i("Respon Provine","Provine by Error Json");
                    }
                }
                provinceProgress.dismiss();
            }
        });
    }

    /**
     * Same as loadNowProvinces for the original address: it rebuilds originalProvinces for the
     * country at originalCountryIndex and binds the original province spinner.
     */
    private void loadOriginalProvinces(){
        originalProvinces = new ArrayList<>();
        originalProvinceNames = new ArrayList<>();
        Province province = new Province();
        province.id = "0";
        province.name = "Pilih Salah Satu";
        originalProvinceNames.add("Pilih Salah Satu");
        originalProvinces.add(province);
        originalCountryId = countries.get(originalCountryIndex).id;
        saveProgress = ProgressDialog.show(CVDataDiriActivity.this, "", "Please Wait ...", true, false);
        requestUrl = AppConstants.webBaseUrlSlash+AppConstants.provincePath+originalCountryId;
        api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        pendingCall = api.fetchCatalog(requestUrl);
        Log.i("Cek data prov","ini normal");
        pendingCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_SHORT).show();
                Log.i("Respon Provine","Provine by Time out, check your connection");
                saveProgress.dismiss();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    Log.i("Data",response.body().toString());
                    try {
                        JSONObject jo = new JSONObject(response.body().toString());
                        JSONArray talents = jo.getJSONArray("items");

                        for (int i = 0; i < talents.length(); i++) {
                            Province province = new Province();
                            province.id = talents.getJSONObject(i).getString("province_id");
                            province.name = talents.getJSONObject(i).getString("province_name");
                            originalProvinceNames.add(province.name);
                            originalProvinces.add(province);
                        }
                        setupOriginalProvinceSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error Load JSON", Toast.LENGTH_SHORT).show();
                        Log.i("Respon Provine","Provine by Error Json");
                    }
                }
                saveProgress.dismiss();
            }
        });
    }

    /**
     * Copies the validated widgets into biodata, builds the bio and origin JSON payloads, and
     * posts a new record or patches the stored one. On success it records the returned ids and
     * marks the record as existing.
     */
    private void submitBiodata(){
        hideKeyboard();
        // validateAndSave has already ensured that one gender radio is checked, so an unchecked
        // male radio means female.
        genderText = maleRadio.isChecked() ? "male" : "female";
        // Uses the same mapping as populateForm: single 1, married 2, widower 3, widow 4. Married
        // is the fallback when none of the other three is checked.
        if(singleRadio.isChecked()){
            statusCode = 1;
            statusText =  "Lajang";
        }else if(widowerRadio.isChecked()){
            statusCode = 3;
            statusText =  "Duda";
        }else if(widowRadio.isChecked()){
            statusCode = 4;
            statusText =  "Janda";
        }else {
            statusCode = 2; //Menikah.
            statusText =  "Menikah";
        }
        biodata.userId = AppConstants.memberTypeId;
        biodata.statusId = statusCode+"";
        // Ids and names are read from the parallel lists at the selected indices. With
        // religionIndex 0, the placeholder id "0" and its name are sent.
        biodata.religionId = religions.get(religionIndex).id+"";
        biodata.gender = genderText;
        biodata.birthPlace = birthCityId;
        biodata.birthDate = birthDateText.getText().toString();
        if(anakInput.getText().toString().equals("")){
            biodata.child = "";
        }else{
            biodata.child = anakInput.getText().toString();
        }
        biodata.originStatus = "0";
        // Only a new record blanks the short and video biography; an existing record sends back
        // the values loaded from the server.
        if(isNewRecord) {
            biodata.shortBiography = "";
            biodata.videoBiography = "";
        }
        biodata.bioAddress = addressInput.getText().toString();
        biodata.bioCountryId = countries.get(countryIndex).id+"";
        biodata.bioProvinceId = nowProvinces.get(provinceIndex).id+"";
        biodata.bioCityId = nowCities.get(cityIndex).id+"";
        biodata.creationId = biodata.modifiedId = biodata.userId;
        biodata.fullName = nameInput.getText().toString();
        biodata.religionText = religions.get(religionIndex).name+"";
        biodata.statusText = statusText+"";
        biodata.country = countries.get(countryIndex).name;
        biodata.province = nowProvinces.get(provinceIndex).name;
        biodata.city = nowCities.get(cityIndex).name;
        // The current district and village are sent as "-" whatever the inputs hold. The origin
        // copy below inherits these values when originSameAsNow is true.
        biodata.bioDistrict = "-";
        biodata.bioVillage = "-";
        biodata.phoneNumber = phoneInput.getText().toString();
        biodata.birthPlaceName = birthCityInput.getText().toString();

        // With the checkbox on, the origin fields mirror the current address fields just set
        // above, so origin ids and texts equal the current ones.
        if(originalSameAsNow){
            biodata.originCountryId = biodata.bioCountryId;
            biodata.originProvinceId = biodata.bioProvinceId;
            biodata.originCityId = biodata.bioCityId;
            biodata.originDistrict = biodata.bioDistrict;
            biodata.originVillage = biodata.bioVillage;
            biodata.originAddress = biodata.bioAddress;
        }else {
            // Otherwise the origin ids come from the original lists at the validated indices, and
            // the texts come from the original inputs.
            biodata.originCountryId = countries.get(originalCountryIndex).id;
            biodata.originProvinceId = originalProvinces.get(originalProvinceIndex).id;
            biodata.originCityId = originalCities.get(originalCityIndex).id;
            biodata.originDistrict = originalDistrictInput.getText().toString();
            biodata.originVillage = originalVillageInput.getText().toString();
            biodata.originAddress = originalAddressInput.getText().toString();
        }

        JsonArray hobbies = new JsonArray();
        // The hobby text is normalised and split on commas, one JSON object per hobby. For
        // example, "Reading, Chess" becomes "Reading,Chess" and then two entries, Reading and
        // Chess. An empty field yields one entry with an empty name.
        String strHobbies = hobbyInput.getText().toString().replace(", ", ",");
        String [] hobyList = strHobbies.split(",");
        for(int i=0;i<hobyList.length;i++){
            JsonObject hobby = new JsonObject();
            hobby.addProperty("publish", 1);
            hobby.addProperty("user_id", biodata.userId);
            hobby.addProperty("tag_name", hobyList[i]);
            hobbies.add(hobby);
        }
        // The bio payload carries the current-address fields, the person's details and the hobby
        // array. origin_status is sent as the number 0.
        JsonObject bio = new JsonObject();
        bio.add("hobbies", hobbies);
        bio.addProperty("publish", 1);
        bio.addProperty("user_id", biodata.userId);
        bio.addProperty("status_id", biodata.statusId);
        bio.addProperty("religion_id", biodata.religionId);
        bio.addProperty("birth_place", biodata.birthPlace);
        bio.addProperty("birth_date", biodata.birthDate);
        bio.addProperty("child", biodata.child);
        bio.addProperty("origin_status", 0);
        bio.addProperty("short_biography", biodata.shortBiography);
        bio.addProperty("video_biography", biodata.videoBiography);
        bio.addProperty("bio_address", biodata.bioAddress);
        bio.addProperty("bio_country_id", biodata.bioCountryId);
        bio.addProperty("bio_province_id", biodata.bioProvinceId);
        bio.addProperty("bio_city_id", biodata.bioCityId);
        bio.addProperty("city", biodata.city);
        bio.addProperty("gender", biodata.gender);
        bio.addProperty("birth_place_text", biodata.birthPlaceName);
        bio.addProperty("bio_district", biodata.bioDistrict);
        bio.addProperty("bio_village", biodata.bioVillage);
        bio.addProperty("creation_id", biodata.creationId);
        bio.addProperty("fullname", biodata.fullName);
        bio.addProperty("phone_number", biodata.phoneNumber);

        // The origin payload carries the original-address fields along with the same creator and
        // modifier ids.
        JsonObject origin = new JsonObject();
        origin.addProperty("publish", 1);
        origin.addProperty("origin_address", biodata.originAddress);
        origin.addProperty("origin_country_id", biodata.originCountryId);
        origin.addProperty("origin_province_id", biodata.originProvinceId);
        origin.addProperty("origin_city_id", biodata.originCityId);
        origin.addProperty("origin_district", biodata.originDistrict);
        origin.addProperty("origin_village", biodata.originVillage);
        origin.addProperty("creation_id", biodata.creationId);
        origin.addProperty("modified_id", biodata.modifiedId);

        BiodataOriginRequest request = new BiodataOriginRequest(bio, origin);

        saveProgress = ProgressDialog.show(CVDataDiriActivity.this, "", "Please Wait ...", true, false);
        api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // A new record is posted to the collection path. An existing record is patched at that
        // path followed by "/" and its bio id.
        if(isNewRecord){
            requestUrl = AppConstants.webBaseUrlSlash+AppConstants.cvBiodataPath;
            pendingCall = api.postBiodata(requestUrl, request);
        }else {

            bio.addProperty("bio_id", biodata.bioId);
            origin.addProperty("origin_id", biodata.originId);
            requestUrl = AppConstants.webBaseUrlSlash + AppConstants.cvBiodataPath + "/" + biodata.bioId;
            pendingCall = api.patchBiodata(requestUrl, request);
        }
        Log.i("Respone","_"+bio.toString());
        Log.i("Respone","_"+origin.toString());
        pendingCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon Provine","Provine by Time out, check your connection");
                saveProgress.dismiss();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a 2xx response with a body updates the ids. The returned bio_id and
                // origin_id let the next save patch the record this one created.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Data",requestUrl+"_"+response.body().toString());
                        try {
                            JSONObject jo = new JSONObject(response.body().toString());
                            biodata.originId = jo.getString("origin_id");
                            biodata.bioId = jo.getString("bio_id");
                            isNewRecord = false;
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon country","Error Json");
                            showConnectionError();
                        }
                    }
                }else{
                    // On an HTTP error the body is logged, and ErrorMessages maps the code to the
                    // toast text. The form stays as it is so the user can try again.
                    try {
                        Log.i("Data",""+response.errorBody().string()+"_"+response.code()+"_"+requestUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
                // The save dialog is dismissed after every response, successful or not; the
                // failure path dismisses it separately.
                saveProgress.dismiss();
            }
        });
    }
    /**
     * Closes the screen and cancels the request held in pendingCall. Because every request
     * overwrites that field, only the most recently started one is cancelled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        pendingCall.cancel();
        finish();
    }
}
