/*
 * Gathers 70 String fields into one Parcelable so a single object can be passed between Android
 * components. The fields are named for doctors and contacts, appointments, medications and
 * reports, personal details, and images. The no-arg constructor sets every field to an empty
 * string, while the Parcel constructor, called by CREATOR, fills each field through readFromParcel
 * instead. writeToParcel emits the fields in declaration order and readFromParcel reads them back
 * in that same order, so together the two methods define the Parcel layout and must be changed
 * together. Every getter and setter only stores or returns the reference it is given.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncListDataParser implements Parcelable
{
    /**
     * This first block of 26 fields occupies Parcel entries 0 to 25. It mixes the doctors_ fields
     * with contact fields, the is_ flags and created_date, all kept as text without validation.
     */
    String doctors_id,local_id,pic_path,doctors_name,hospital_name,contact_no,emergency_no,email,
            clinic_address,specialization,to_time,from_time,to_noon_time,from_noon_time,availability,
            consultation,suggestion,case_worker_name,contactperson_contact_no,memberid,
            is_completed,is_deleted,is_updated,is_sync,is_soft_delete,created_date;

    /**
     * These occupy Parcel entries 26 to 31. time, date and milliseconds are separate plain
     * Strings, and nothing in this class converts between them.
     */
    String appointment_id,purpose,remind_me_befor,time,date,milliseconds;

    /**
     * These occupy Parcel entries 32 to 59, the largest block at 28 fields. Names such as
     * mornig_time are kept as spelled because the matching accessors use the same spelling, while
     * the Parcel layout depends only on position.
     */
    String medications_id,disease,medicine_name,medicine_type,medicine_content,expire_date,
    manufacturer,quantity,unit,use_to_drug,price,per_qty,mornig_time,afternoon_time,
    evening_time,night_time,beforefood,start_date,end_date,prescriptionid,frequency,color_code,
    is_forever,report_id,report_title,prescription_title,alarm_id,type;

    /**
     * These occupy Parcel entries 60 to 67. is_primary is text like the other flag fields.
     */
    String first_name,last_name,gender,date_of_birth,ice_number,blood_type,address,is_primary;

    /**
     * These are the last two Parcel entries, 68 and 69. SyncImageDataParser has fields with the
     * same names, but nothing in this class links the two.
     */
    String image_id,image_type;

    /**
     * Every field starts as "" so that a blank instance can be written to a Parcel and read back
     * as empty strings rather than nulls. A field added to the class without a line here would
     * start as Java's default null.
     */
    public SyncListDataParser()
    {
        doctors_id = "";
        local_id = "";
        pic_path = "";
        doctors_name = "";
        hospital_name = "";
        contact_no = "";
        emergency_no = "";
        email = "";
        clinic_address = "";
        specialization = "";
        to_time = "";
        from_time = "";
        to_noon_time = "";
        from_noon_time = "";
        availability = "";
        consultation = "";
        suggestion = "";
        case_worker_name = "";
        contactperson_contact_no = "";
        memberid = "";
        is_completed = "";
        is_deleted = "";
        is_updated = "";
        is_sync = "";
        is_soft_delete = "";
        created_date = "";

        // The blocks below follow the declaration order, which is also the Parcel order, so the
        // three lists can be checked against each other line by line.
        appointment_id = "";
        purpose = "";
        remind_me_befor = "";
        time = "";
        date = "";
        milliseconds = "";

        medications_id = "";
         disease = "";
         medicine_name = "";
         medicine_type = "";
         medicine_content = "";
         expire_date = "";
         manufacturer = "";
         quantity = "";
         unit = "";
         use_to_drug = "";
         price = "";
         per_qty = "";
         mornig_time = "";
         afternoon_time = "";
         evening_time = "";
         night_time = "";
         beforefood = "";
         start_date = "";
         end_date = "";
         prescriptionid = "";
         frequency = "";
         color_code = "";
         is_forever = "";
         report_id = "";
         report_title = "";
         prescription_title = "";
         alarm_id = "";
         type = "";

        // The ice_number and is_primary fields in this block default to "" like every other field.
        first_name = "";
        last_name = "";
        gender = "";
        date_of_birth = "";
        ice_number = "";
        blood_type = "";
        address = "";
        is_primary = "";

        image_id = "";
        image_type = "";
    }

    /**
     * CREATOR invokes this constructor, which skips the empty-string defaults, so each field ends
     * up holding exactly what writeToParcel wrote, including null.
     */
    public SyncListDataParser(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * The accessors below do no copying, trimming or null checks. A setter given null stores null,
     * which writeString and readString carry through a Parcel unchanged.
     */
    public String getAppointment_id()
    {
        return appointment_id;
    }

    public void setAppointment_id(String appointment_id)
    {
        this.appointment_id = appointment_id;
    }

    public String getPurpose()
    {
        return purpose;
    }

    public void setPurpose(String purpose)
    {
        this.purpose = purpose;
    }

    public String getRemind_me_befor() {
        return remind_me_befor;
    }

    public void setRemind_me_befor(String remind_me_befor) {
        this.remind_me_befor = remind_me_befor;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * milliseconds stays a String here, and no numeric parsing happens in this class.
     */
    public String getMilliseconds() {
        return milliseconds;
    }

    public void setMilliseconds(String milliseconds) {
        this.milliseconds = milliseconds;
    }

    public String getMedications_id() {
        return medications_id;
    }

    public void setMedications_id(String medications_id) {
        this.medications_id = medications_id;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getMedicine_name() {
        return medicine_name;
    }

    public void setMedicine_name(String medicine_name) {
        this.medicine_name = medicine_name;
    }

    public String getMedicine_type() {
        return medicine_type;
    }

    public void setMedicine_type(String medicine_type) {
        this.medicine_type = medicine_type;
    }

    public String getMedicine_content() {
        return medicine_content;
    }

    public void setMedicine_content(String medicine_content) {
        this.medicine_content = medicine_content;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUse_to_drug() {
        return use_to_drug;
    }

    public void setUse_to_drug(String use_to_drug) {
        this.use_to_drug = use_to_drug;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPer_qty() {
        return per_qty;
    }

    public void setPer_qty(String per_qty) {
        this.per_qty = per_qty;
    }

    /**
     * Renaming mornig_time would change this accessor's name for every caller but would not change
     * the Parcel layout, which is purely positional.
     */
    public String getMornig_time() {
        return mornig_time;
    }

    public void setMornig_time(String mornig_time) {
        this.mornig_time = mornig_time;
    }

    public String getAfternoon_time() {
        return afternoon_time;
    }

    public void setAfternoon_time(String afternoon_time) {
        this.afternoon_time = afternoon_time;
    }

    public String getEvening_time() {
        return evening_time;
    }

    public void setEvening_time(String evening_time) {
        this.evening_time = evening_time;
    }

    public String getNight_time() {
        return night_time;
    }

    public void setNight_time(String night_time) {
        this.night_time = night_time;
    }

    public String getBeforefood() {
        return beforefood;
    }

    public void setBeforefood(String beforefood) {
        this.beforefood = beforefood;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getPrescriptionid() {
        return prescriptionid;
    }

    public void setPrescriptionid(String prescriptionid) {
        this.prescriptionid = prescriptionid;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    /**
     * Like the other is_ fields, is_forever is a String, so any value, including the empty string,
     * is accepted without checks.
     */
    public String getIs_forever() {
        return is_forever;
    }

    public void setIs_forever(String is_forever) {
        this.is_forever = is_forever;
    }

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getReport_title() {
        return report_title;
    }

    public void setReport_title(String report_title) {
        this.report_title = report_title;
    }

    public String getPrescription_title() {
        return prescription_title;
    }

    public void setPrescription_title(String prescription_title) {
        this.prescription_title = prescription_title;
    }

    public String getAlarm_id() {
        return alarm_id;
    }

    public void setAlarm_id(String alarm_id) {
        this.alarm_id = alarm_id;
    }

    /**
     * type is a loose String, and this class enforces no set of allowed values.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getIce_number() {
        return ice_number;
    }

    public void setIce_number(String ice_number) {
        this.ice_number = ice_number;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_primary() {
        return is_primary;
    }

    public void setIs_primary(String is_primary) {
        this.is_primary = is_primary;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getImage_type() {
        return image_type;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }

    /**
     * pic_path is Parcel entry 2 even though its accessors appear late in the class, because
     * accessor order has no bearing on serialization.
     */
    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getDoctors_name() {
        return doctors_name;
    }

    public void setDoctors_name(String doctors_name) {
        this.doctors_name = doctors_name;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getContact_no() {
        return contact_no;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public String getEmergency_no() {
        return emergency_no;
    }

    public void setEmergency_no(String emergency_no) {
        this.emergency_no = emergency_no;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getClinic_address()
    {
        return clinic_address;
    }

    public void setClinic_address(String clinic_address)
    {
        this.clinic_address = clinic_address;
    }

    public String getSpecialization() {
        return specialization;
    }

    public void setSpecialization(String specialization) {
        this.specialization = specialization;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getTo_noon_time() {
        return to_noon_time;
    }

    public void setTo_noon_time(String to_noon_time) {
        this.to_noon_time = to_noon_time;
    }

    public String getFrom_noon_time() {
        return from_noon_time;
    }

    public void setFrom_noon_time(String from_noon_time) {
        this.from_noon_time = from_noon_time;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getConsultation() {
        return consultation;
    }

    public void setConsultation(String consultation) {
        this.consultation = consultation;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getCase_worker_name() {
        return case_worker_name;
    }

    public void setCase_worker_name(String case_worker_name) {
        this.case_worker_name = case_worker_name;
    }

    public String getContactperson_contact_no() {
        return contactperson_contact_no;
    }

    public void setContactperson_contact_no(String contactperson_contact_no)
    {
        this.contactperson_contact_no = contactperson_contact_no;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid)
    {
        this.memberid = memberid;
    }

    public String getIs_completed()
    {
        return is_completed;
    }

    public void setIs_completed(String is_completed)
    {
        this.is_completed = is_completed;
    }

    public String getIs_deleted()
    {
        return is_deleted;
    }

    public void setIs_deleted(String is_deleted)
    {
        this.is_deleted = is_deleted;
    }

    public String getIs_updated() {
        return is_updated;
    }

    public void setIs_updated(String is_updated) {
        this.is_updated = is_updated;
    }

    /**
     * is_sync is Parcel entry 23, between is_updated and is_soft_delete.
     */
    public String getIs_sync()
    {
        return is_sync;
    }

    public void setIs_sync(String is_sync)
    {
        this.is_sync = is_sync;
    }

    public String getIs_soft_delete() {
        return is_soft_delete;
    }

    public void setIs_soft_delete(String is_soft_delete)
    {
        this.is_soft_delete = is_soft_delete;
    }

    public String getCreated_date()
    {
        return created_date;
    }

    public void setCreated_date(String created_date)
    {
        this.created_date = created_date;
    }

    public String getDoctors_id() {
        return doctors_id;
    }

    public void setDoctors_id(String doctors_id)
    {
        this.doctors_id = doctors_id;
    }

    /**
     * local_id is Parcel entry 1, right after doctors_id.
     */
    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    /**
     * Zero declares that the Parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static final field by name when unparceling. newArray only
     * allocates an array of the requested size, with every slot empty.
     */
    public static final Creator<SyncListDataParser> CREATOR = new Creator<SyncListDataParser>() {
        @Override
        public SyncListDataParser createFromParcel(Parcel source) {
            return new SyncListDataParser(source);
        }

        @Override
        public SyncListDataParser[] newArray(int size) {
            return new SyncListDataParser[size];
        }
    };

    /**
     * Writes all 70 fields in declaration order, and this sequence is the contract that
     * readFromParcel depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Entries 0 to 25 are written here. If one write were dropped, for example email at entry
        // 7, readFromParcel would load clinic_address's text into email, every later field would
        // be off by one, and image_type would have no entry of its own.
        dest.writeString(doctors_id);
        dest.writeString(local_id);
        dest.writeString(pic_path);
        dest.writeString(doctors_name);
        dest.writeString(hospital_name);
        dest.writeString(contact_no);
        dest.writeString(emergency_no);
        dest.writeString(email);
        dest.writeString(clinic_address);
        dest.writeString(specialization);
        dest.writeString(to_time);
        dest.writeString(from_time);
        dest.writeString(to_noon_time);
        dest.writeString(from_noon_time);
        dest.writeString(availability);
        dest.writeString(consultation);
        dest.writeString(suggestion);
        dest.writeString(case_worker_name);
        dest.writeString(contactperson_contact_no);
        dest.writeString(memberid);
        dest.writeString(is_completed);
        dest.writeString(is_deleted);
        dest.writeString(is_updated);
        dest.writeString(is_sync);
        dest.writeString(is_soft_delete);
        dest.writeString(created_date);
        // Entry 26 starts the second declared block. Because each block is contiguous, the index
        // of any field can be found by counting from its block's first entry.
        dest.writeString(appointment_id);
        dest.writeString(purpose);
        dest.writeString(remind_me_befor);
        dest.writeString(time);
        dest.writeString(date);
        dest.writeString(milliseconds);
        // Entries 32 to 59 are written here, in the same order as the medication-named
        // declarations.
        dest.writeString(medications_id);
        dest.writeString(disease);
        dest.writeString(medicine_name);
        dest.writeString(medicine_type);
        dest.writeString(medicine_content);
        dest.writeString(expire_date);
        dest.writeString(manufacturer);
        dest.writeString(quantity);
        dest.writeString(unit);
        dest.writeString(use_to_drug);
        dest.writeString(price);
        dest.writeString(per_qty);
        dest.writeString(mornig_time);
        dest.writeString(afternoon_time);
        dest.writeString(evening_time);
        dest.writeString(night_time);
        dest.writeString(beforefood);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(prescriptionid);
        dest.writeString(frequency);
        dest.writeString(color_code);
        dest.writeString(is_forever);
        dest.writeString(report_id);
        dest.writeString(report_title);
        dest.writeString(prescription_title);
        dest.writeString(alarm_id);
        dest.writeString(type);
        // Entries 60 to 67 are written here.
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(gender);
        dest.writeString(date_of_birth);
        dest.writeString(ice_number);
        dest.writeString(blood_type);
        dest.writeString(address);
        dest.writeString(is_primary);
        // These are the final entries, 68 and 69. A new field appended after image_type must also
        // be read after image_type in readFromParcel.
        dest.writeString(image_id);
        dest.writeString(image_type);

    }

    /**
     * Rebuilds state by consuming strings one at a time, and since Parcel carries no field names,
     * correctness rests entirely on matching writeToParcel's order. It replaces all 70 fields, so
     * it can also refill an existing instance from a Parcel positioned at the start of one of
     * these records.
     */
    public void readFromParcel(Parcel  in)
    {
        // Entries 0 to 25 are read here, mirroring the first write block.
        this.doctors_id = in.readString();
        this.local_id = in.readString();
        this.pic_path = in.readString();
        this.doctors_name = in.readString();
        this.hospital_name = in.readString();
        this.contact_no = in.readString();
        this.emergency_no = in.readString();
        this.email = in.readString();
        this.clinic_address = in.readString();
        this.specialization = in.readString();
        this.to_time = in.readString();
        this.from_time = in.readString();
        this.to_noon_time = in.readString();
        this.from_noon_time = in.readString();
        this.availability = in.readString();
        this.consultation = in.readString();
        this.suggestion = in.readString();
        this.case_worker_name = in.readString();
        this.contactperson_contact_no = in.readString();
        this.memberid = in.readString();
        this.is_completed = in.readString();
        this.is_deleted = in.readString();
        this.is_updated = in.readString();
        this.is_sync = in.readString();
        this.is_soft_delete = in.readString();
        this.created_date = in.readString();
        // Entry 26 is read into appointment_id, matching the write at the start of the second
        // block.
        this.appointment_id = in.readString();
        this.purpose = in.readString();
        this.remind_me_befor = in.readString();
        this.time = in.readString();
        this.date = in.readString();
        this.milliseconds = in.readString();
        // Entries 32 to 59 are read here, with medications_id first and type last.
        this.medications_id = in.readString();
        this.disease = in.readString();
        this.medicine_name = in.readString();
        this.medicine_type = in.readString();
        this.medicine_content = in.readString();
        this.expire_date = in.readString();
        this.manufacturer = in.readString();
        this.quantity = in.readString();
        this.unit = in.readString();
        this.use_to_drug = in.readString();
        this.price = in.readString();
        this.per_qty = in.readString();
        this.mornig_time = in.readString();
        this.afternoon_time = in.readString();
        this.evening_time = in.readString();
        this.night_time = in.readString();
        this.beforefood = in.readString();
        this.start_date = in.readString();
        this.end_date = in.readString();
        this.prescriptionid = in.readString();
        this.frequency = in.readString();
        this.color_code = in.readString();
        this.is_forever = in.readString();
        this.report_id = in.readString();
        this.report_title = in.readString();
        this.prescription_title = in.readString();
        this.alarm_id = in.readString();
        this.type = in.readString();
        // Entries 60 to 67 are read here, from first_name through is_primary.
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.gender = in.readString();
        this.date_of_birth = in.readString();
        this.ice_number = in.readString();
        this.blood_type = in.readString();
        this.address = in.readString();
        this.is_primary = in.readString();
        // The last two reads consume entries 68 and 69, which writeToParcel also wrote last.
        this.image_id = in.readString();
        this.image_type = in.readString();
    }
}
