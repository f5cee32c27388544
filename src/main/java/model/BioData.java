/*
 * Holds every field as a public string or list with no logic or checks, so any value may be null
 * and nothing keeps related fields in step.
 */
package model;

import java.util.ArrayList;

/** The member's personal data with the origin address and hobbies, as the CV screens edit it. */
public class BioData {
    public String userId;
    public String bioId;
    public String statusId;
    /**
     * Id fields sit beside their display text, as in statusId and statusText or birthPlace and
     * birthPlaceName, and changing one does not update the other.
     */
    public String statusText;
    public String religionId;
    public String religionText;
    public String gender;
    public String fullName;
    public String email;
    public String phoneNumber;
    public String birthPlace;
    public String birthPlaceName;
    public String birthDate;
    /**
     * A separate field, so setting birthDate leaves this value as it was.
     */
    public String birthDateFormatted;
    public String child;
    public String shortBiography;
    public String videoBiography;
    /**
     * The bio address ids and the country, province and city names are separate fields with no
     * link between them, and the origin group below repeats the same layout.
     */
    public String bioAddress;
    public String bioCountryId;
    public String bioProvinceId;
    public String bioCityId;
    public String bioDistrict;
    public String bioVillage;
    public String country;
    public String province;
    public String city;
    public String originStatus;
    public String originId;
    public String originAddress;
    public String originCountryId;
    public String originProvinceId;
    public String originCityId;
    public String originDistrict;
    public String originVillage;
    public String originCountry;
    public String originProvince;
    public String originCity;
    public String creationDate;
    public String creationId;
    public String modifiedDate;
    public String modifiedId;
    public String updatedDate;
    /**
     * Nothing here creates the list, so it may be null as well as empty.
     */
    public ArrayList<Hobby> hobbies;
}
