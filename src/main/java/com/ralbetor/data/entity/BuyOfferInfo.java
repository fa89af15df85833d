/*
 * Collects a purchase in progress: the chosen offer, tour grade, date, payment method and total,
 * answers to booking questions, traveller counts per age band, and guest details. Screens fill it
 * through the setters and add methods and pass it between each other as a Parcel. The
 * ...ForRequest methods then flatten its contents into arrays for a request. The four guest arrays
 * line up by index, since each walks mGuestInfo in list order. The answer and band arrays follow
 * HashMap iteration order, not insertion order.
 */
package com.ralbetor.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetor.api.entities.OfferAvailabilityDateEntity;
import com.ralbetor.api.entities.PaymentMethod;
import com.ralbetor.api.entities.viator.ViatorOffer;
import com.ralbetor.api.entities.viator.ViatorTourGradeEntity;
import com.ralbetor.data.model.entity.Country;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyOfferInfo implements Parcelable {
    public ViatorOffer viatorOffer;
    private String viatorOfferCode;
    private ViatorTourGradeEntity tourGradeEntity;
    private OfferAvailabilityDateEntity offerDate;

    private PaymentMethod paymentMethod;
    private double totalSum;

    /**
     * Keyed by question id. Adding an answer for an id that is already present replaces the
     * earlier answer.
     */
    private HashMap<Integer, String> questions  = new HashMap<>();
    /**
     * Maps an age band id to the number of travellers in that band. The sum of the counts is the
     * traveller total used by getBandIdsForRequest and getTravelLeadForRequest.
     */
    private HashMap<Integer, Integer> ageCounts = new HashMap<>();

    private List<ViatorGuestInfo> mGuestInfo = new ArrayList<>();

    public BuyOfferInfo() {
    }

    /**
     * Must mirror writeToParcel field by field and in the same order.
     */
    protected BuyOfferInfo(Parcel in) {
        viatorOffer = in.readParcelable(ViatorOffer.class.getClassLoader());
        viatorOfferCode = in.readString();
        tourGradeEntity = in.readParcelable(ViatorTourGradeEntity.class.getClassLoader());
        offerDate = in.readParcelable(OfferAvailabilityDateEntity.class.getClassLoader());

        paymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
        totalSum = in.readDouble();

        // readList appends into the list created by the field initializer. Field initializers run
        // before this constructor body, so mGuestInfo is already non-null here.
        in.readList(mGuestInfo, ViatorGuestInfo.class.getClassLoader());

        //answers
        questions = new HashMap<>();
        // Each map was written as its size followed by that many key/value pairs, and this loop
        // reads them back in the same form.
        int questionsSize = in.readInt();
        for (int i = 0; i < questionsSize; i++) {
            int key = in.readInt();
            String value = in.readString();

            questions.put(key, value);
        }

        //ageCounts
        ageCounts = new HashMap<>();
        int ageCountsSize = in.readInt();
        for (int i = 0; i < ageCountsSize; i++) {
            int key = in.readInt();
            int value = in.readInt();

            ageCounts.put(key, value);
        }
    }

    public ViatorOffer getViatorOffer() {
        return viatorOffer;
    }

    public void setViatorOffer(ViatorOffer viatorOffer) {
        this.viatorOffer = viatorOffer;
    }

    public String getViatorOfferCode() {
        return viatorOfferCode;
    }

    public void setViatorOfferCode(String viatorOfferCode) {
        this.viatorOfferCode = viatorOfferCode;
    }

    public HashMap<Integer, String> getAnswerOfQuestions() {
        return questions;
    }

    /**
     * Turns each answer into an "id:answer" string. For example, question 12 answered yes gives
     * "12:yes". The array has exactly one slot per map entry.
     */
    public String[] getAnswersForRequest() {
        String[] answers = new String[questions.size()];
        int counter = 0;
        for (Map.Entry<Integer, String> entry : questions.entrySet()) {

            int questionId = entry.getKey();
            String answer = entry.getValue();
            answers[counter] = questionId + ":" + answer;

            counter++;
        }

        return answers;
    }

    /**
     * Entry i is the first name of guest i. The surname, country code and phone arrays use the
     * same order, so index i means the same guest in all four.
     */
    public String[] getGuestFirsnamesForRequest() {
        String[] names = new String[mGuestInfo.size()];
        int counter = 0;
        for (ViatorGuestInfo guestInfo : mGuestInfo) {
            String name = guestInfo.getFirstName();
            names[counter] = name;

            counter++;
        }

        return names;
    }

    public String[] getGuestSurnamesForRequest() {
        String[] surnames = new String[mGuestInfo.size()];
        int counter = 0;
        for (ViatorGuestInfo guestInfo : mGuestInfo) {
            String surname = guestInfo.getSurname();
            surnames[counter] = surname;

            counter++;
        }

        return surnames;
    }

    public String[] getGuestCountryCodesForRequest() {
        String[] countryCodes = new String[mGuestInfo.size()];
        int counter = 0;
        for (ViatorGuestInfo guestInfo : mGuestInfo) {
            Country country = guestInfo.getCountry();
            String countryCode;
            // A guest without a country sends an empty string, so the array stays as long as the
            // guest list.
            if (country != null) {
                countryCode = country.dialCode;
            } else {
                countryCode = "";
            }

            countryCodes[counter] = countryCode;
            counter++;
        }

        return countryCodes;
    }

    public String[] getGuestPhonesForRequest() {
        String[] phones = new String[mGuestInfo.size()];
        int counter = 0;
        for (ViatorGuestInfo guestInfo : mGuestInfo) {
            String phoneNumber = guestInfo.getPhoneNumber();
            phones[counter] = phoneNumber;

            counter++;
        }

        return phones;
    }

    /**
     * First sums all counts to size the array, then repeats each band id once per traveller. For
     * counts {1:2, 3:1} the result is "1", "1", "3", with bands ordered by the map's iteration
     * order.
     */
    public String[] getBandIdsForRequest() {
        int peopleCount = 0;
        for (Map.Entry<Integer, Integer> entry : ageCounts.entrySet()) {
            int ageCount = entry.getValue();
            peopleCount += ageCount;
        }

        String[] bandIds = new String[peopleCount];
        int counter = 0;
        for (Map.Entry<Integer, Integer> entry : ageCounts.entrySet()) {
            int bundId = entry.getKey();
            int ageCount = entry.getValue();

            // A band with count 0 adds nothing to the array.
            if (ageCount == 0) {
                continue;
            }

            for (int i = 0; i < ageCount; i++) {
                bandIds[counter] = String.valueOf(bundId);
                counter++;
            }
        }

        return bandIds;
    }

    /**
     * Returns one entry set to 1 for each traveller counted in ageCounts. With counts 2 and 1, the
     * result is [1, 1, 1].
     */
    public int[] getTravelLeadForRequest() {
        int peopleCount = 0;
        for (Map.Entry<Integer, Integer> entry : ageCounts.entrySet()) {
            int ageCount = entry.getValue();
            peopleCount += ageCount;
        }

        int[] travelLeads = new int[peopleCount];
        for (int i = 0; i < peopleCount; i++) {
            travelLeads[i] = 1;
        }
        return travelLeads;
    }

    public void addQuestionAnswer(int questionId, String answer) {
        questions.put(questionId, answer);
    }

    /**
     * Returns null for a question that has no answer yet.
     */
    public String getAnswerOfQuestion(int questionId) {
        String answer = null;
        if (questions.containsKey(questionId)) {
            answer = questions.get(questionId);
        }

        return answer;
    }

    /**
     * Sets the count for a band rather than adding to it. Calling this twice with the same id
     * keeps only the later count.
     */
    public void addAgeCount(int ageId, int count) {
        ageCounts.put(ageId, count);
    }

    /**
     * Returns the live map, so changes made through it show up in the request arrays.
     */
    public HashMap<Integer, Integer> getAgeCounts() {
        return ageCounts;
    }

    public ViatorTourGradeEntity getTourGradeEntity() {
        return tourGradeEntity;
    }

    public void setTourGradeEntity(ViatorTourGradeEntity tourGradeEntity) {
        this.tourGradeEntity = tourGradeEntity;
    }

    public void setBuyDate(OfferAvailabilityDateEntity offerDate) {
        this.offerDate = offerDate;
    }

    public void addGuestInfo(ViatorGuestInfo guestInfo) {
        mGuestInfo.add(guestInfo);
    }

    /**
     * Wraps the details in a ViatorGuestInfo and appends it. Guests keep the order in which they
     * were added.
     */
    public void addGuestInfo(String firstName, String surname, Country country, String phoneNumber) {
        ViatorGuestInfo guestInfo = new ViatorGuestInfo(firstName, surname, country, phoneNumber);
        addGuestInfo(guestInfo);
    }

    public List<ViatorGuestInfo> getGuestInfos() {
        return mGuestInfo;
    }

    public OfferAvailabilityDateEntity getOfferDate() {
        return offerDate;
    }

    /**
     * Returns the date text of the chosen availability date, or null until setBuyDate has supplied
     * one.
     */
    public String getBuyDate() {
        if (offerDate == null) {
            return null;
        }

        return offerDate.date;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public double getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(double totalSum) {
        this.totalSum = totalSum;
    }

    public static final Creator<BuyOfferInfo> CREATOR = new Creator<BuyOfferInfo>() {
        @Override
        public BuyOfferInfo createFromParcel(Parcel in) {
            return new BuyOfferInfo(in);
        }

        @Override
        public BuyOfferInfo[] newArray(int size) {
            return new BuyOfferInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the Parcel layout that the protected constructor reads, so both must
     * change together. Each map is written as its size followed by its key/value pairs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(viatorOffer, flags);
        dest.writeString(viatorOfferCode);
        dest.writeParcelable(tourGradeEntity, flags);
        dest.writeParcelable(offerDate, flags);

        dest.writeParcelable(paymentMethod, flags);
        dest.writeDouble(totalSum);

        dest.writeList(mGuestInfo);

        //answers
        dest.writeInt(questions.size());
        for (Map.Entry<Integer, String> entry : questions.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeString(entry.getValue());
        }

        //ageCounts
        dest.writeInt(ageCounts.size());
        for (Map.Entry<Integer, Integer> entry : ageCounts.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeInt(entry.getValue());
        }

    }
}
