/*
 * Stand-in for the app's REST backend (not part of the app): the in-memory data of the stub server.
 */
package de.tallario.stubserver;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * In-memory store of the stub backend, loaded fresh from the data file for each server instance:
 * customers, facilities, activities, pain regions, prescriptions, therapists with working hours and
 * appointments (holds and bookings). Day offsets in the file are taken relative to today.
 * Public fields and methods are for tests; every operation is synchronized.
 */
public class Store {

    /** A refused request: errorcode, German text and German title for the app's envelope. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String code;
        public final String text;
        public final String title;

        public ApiError(String code, String text, String title) {
            super(code + ": " + text);
            this.code = code;
            this.text = text;
            this.title = title;
        }
    }

    public static class Settings {
        /** Days from today that appointment/search looks ahead. */
        public int searchDays = 14;
        /** Length of one slot in minutes. */
        public int slotMinutes = 30;
        /** Minutes a reserved (unconfirmed) slot is held before it is free again. */
        public int holdMinutes = 15;
    }

    /** Anything looked up by its id. */
    public static class Item {
        public int id;
    }

    public static class FacilityType extends Item {
        public String name;
    }

    public static class Activity extends Item {
        public String name;
        public String onlineinfotext = "";
    }

    public static class Pain extends Item {
        public String name;
    }

    public static class Location {
        public int id;
        public String street;
        public String number;
        public String zip;
        public String city;
        public String phoneLaw;
        /** Facility types offered at this location. */
        public List<Integer> facilitytypes = new ArrayList<>();
    }

    public static class Facility extends Item {
        public String name;
        /** "1" = not activated for online booking. */
        public String isdisabled = "0";
        public List<Integer> facilitytypes = new ArrayList<>();
        public List<Integer> pains = new ArrayList<>();
        public List<Location> locations = new ArrayList<>();
    }

    public static class Customer {
        public int id;
        public String email;
        public String password;
        public String firstname;
        public String lastname;
        public String title = "";
        /** yyyy-MM-dd */
        public String birthday;
        /** 1 men, 2 women */
        public int gender;
        /** 1 statutory, 3 private */
        public int customerstatus = 1;
        public String phonenumber;
        public int country = 1;
        public String city = "";
        public String zip = "";
        public String street = "";
        public String number = "";
        public boolean active;
        public String token;
        public String activationCode;
        public String registrationToken;
        public String recoveryCode;
        /** Ids of "my facilities". */
        public List<Integer> facilities = new ArrayList<>();
        /** Reminder settings from edit/settings (emaildaybefore, smsdaybefore, ...). */
        public Map<String, String> settings = new HashMap<>();

        public String getToken() {
            return token;
        }

        public String getActivationCode() {
            return activationCode;
        }

        public String getRegistrationToken() {
            return registrationToken;
        }

        public String getRecoveryCode() {
            return recoveryCode;
        }
    }

    public static class Prescription {
        public int id;
        public int customer;
        public int facility;
        /** Issue date as day offset from today. */
        public int day;
        public List<Integer> activities = new ArrayList<>();
        public int remaining;
    }

    public static class Therapist extends Item {
        public String name;
        public String description = "";
        /** true: served as /img/<id>.png; false: "" (the app's default picture). */
        public boolean picture;
        public int facility;
        public int location;
        public List<Integer> facilitytypes = new ArrayList<>();
        public List<Integer> activities = new ArrayList<>();
        /** Working hours per weekday (MONDAY..SUNDAY), e.g. ["08:00-12:00", "13:00-17:00"]. */
        public Map<String, List<String>> hours = new HashMap<>();
    }

    /** A hold (confirmed == false) or a booking. */
    public static class Booking {
        public int id;
        public int customer;
        public int therapist;
        public int activity;
        public String activityname;
        /** Start as day offset from today and time HH:mm (data file only). */
        public int day;
        public String time;
        public int editable = 1;
        public String customernotice = "";
        public boolean confirmed = true;
        @JsonIgnore
        public int facility;
        @JsonIgnore
        public int location;
        @JsonIgnore
        public String identifier;
        @JsonIgnore
        public LocalDateTime start;
        /** When the hold was made (System.currentTimeMillis). */
        @JsonIgnore
        public long heldAt;
    }

    /** One free slot. */
    public static class Slot {
        public final LocalDateTime start;
        public final int therapist;

        Slot(LocalDateTime start, int therapist) {
            this.start = start;
            this.therapist = therapist;
        }
    }

    public Settings settings = new Settings();
    public List<FacilityType> facilitytypes = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();
    public List<Pain> pains = new ArrayList<>();
    public List<Facility> facilities = new ArrayList<>();
    public List<Customer> customers = new ArrayList<>();
    public List<Prescription> prescriptions = new ArrayList<>();
    public List<Therapist> therapists = new ArrayList<>();
    public List<Booking> bookings = new ArrayList<>();

    private final Random random = new Random();
    private int nextBookingId = 1;

    /** Reads a fresh store from the data file. */
    public static Store load(File dataFile) throws IOException {
        Store store = new ObjectMapper().readValue(dataFile, Store.class);
        LocalDate today = LocalDate.now();
        for (Booking b : store.bookings) {
            Therapist t = store.therapist(b.therapist);
            b.start = today.plusDays(b.day).atTime(LocalTime.parse(b.time));
            b.facility = t.facility;
            b.location = t.location;
            b.identifier = store.newIdentifier();
            if (b.activityname == null) {
                b.activityname = store.activity(b.activity).name;
            }
            store.nextBookingId = Math.max(store.nextBookingId, b.id + 1);
        }
        return store;
    }

    // ---- lookups ----------------------------------------------------------------------------

    public synchronized Customer customerByEmail(String email) {
        for (Customer c : customers) {
            if (c.email.equalsIgnoreCase(email.trim())) {
                return c;
            }
        }
        return null;
    }

    public synchronized Customer customerByToken(String token) {
        for (Customer c : customers) {
            if (token != null && token.equals(c.token)) {
                return c;
            }
        }
        return null;
    }

    public synchronized Facility facility(int id) {
        return byId(facilities, id);
    }

    public synchronized Location location(int id) {
        for (Facility f : facilities) {
            for (Location l : f.locations) {
                if (l.id == id) {
                    return l;
                }
            }
        }
        return null;
    }

    public synchronized FacilityType facilityType(int id) {
        return byId(facilitytypes, id);
    }

    public synchronized Activity activity(int id) {
        return byId(activities, id);
    }

    public synchronized Pain pain(int id) {
        return byId(pains, id);
    }

    public synchronized Therapist therapist(int id) {
        return byId(therapists, id);
    }

    /** Bookings and live holds of a customer (tests). */
    public synchronized List<Booking> bookingsOf(int customerId, boolean confirmed) {
        purgeExpiredHolds();
        List<Booking> result = new ArrayList<>();
        for (Booking b : bookings) {
            if (b.customer == customerId && b.confirmed == confirmed) {
                result.add(b);
            }
        }
        result.sort(Comparator.comparing((Booking b) -> b.start));
        return result;
    }

    public LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    }

    // ---- account ----------------------------------------------------------------------------

    public synchronized Customer authenticate(String token) {
        Customer c = customerByToken(token);
        if (c == null || !c.active) {
            throw new ApiError("NOT_LOGGED_IN", "Ihre Sitzung ist abgelaufen. Bitte melden Sie sich erneut an.",
                    "Nicht angemeldet");
        }
        return c;
    }

    public synchronized Customer login(String email, String password) {
        Customer c = email == null ? null : customerByEmail(email);
        if (c == null || !c.password.equals(password)) {
            throw new ApiError("LOGIN_FAILED", "E-Mail-Adresse oder Passwort ist falsch.", "Anmeldung fehlgeschlagen");
        }
        requireActive(c);
        if (c.token == null) {
            c.token = newToken();
        }
        return c;
    }

    public synchronized boolean emailExists(String email) {
        return email != null && customerByEmail(email) != null;
    }

    /** Creates an inactive customer and returns its registration token. */
    public synchronized String register(String email, String password, String firstname, String lastname,
                                        String title, Integer gender, String birthday, Integer customerstatus,
                                        String phonenumber) {
        if (emailExists(email)) {
            throw new ApiError("EMAIL_TAKEN", "Diese E-Mail-Adresse ist bereits registriert.",
                    "Registrierung fehlgeschlagen");
        }
        checkNewPassword(password, password);
        Customer c = new Customer();
        for (Customer other : customers) {
            c.id = Math.max(c.id, other.id);
        }
        c.id++;
        c.email = email.trim();
        c.password = password;
        c.firstname = firstname;
        c.lastname = lastname;
        c.title = title == null ? "" : title;
        c.gender = gender;
        c.birthday = birthday;
        c.customerstatus = customerstatus;
        c.phonenumber = phonenumber;
        c.active = false;
        c.registrationToken = newToken();
        c.activationCode = newCode();
        customers.add(c);
        // Instead of sending an SMS, the stub only prints the new activation code to standard
        // output, tagged [stub], so a test or tester can read it from the log.
        System.out.println("[stub] SMS an " + c.phonenumber + ": Ihr Aktivierungscode lautet " + c.activationCode);
        return c.registrationToken;
    }

    public synchronized Customer confirmRegistration(String code) {
        for (Customer c : customers) {
            if (!c.active && c.activationCode != null && c.activationCode.equals(code.trim())) {
                c.active = true;
                c.activationCode = null;
                c.registrationToken = null;
                c.token = newToken();
                return c;
            }
        }
        throw new ApiError("CODE_INVALID", "Der Aktivierungscode ist ungültig.", "Aktivierung fehlgeschlagen");
    }

    public synchronized boolean resendActivation(String registrationToken, String mobile) {
        for (Customer c : customers) {
            if (!c.active && c.registrationToken != null && c.registrationToken.equals(registrationToken)) {
                c.phonenumber = mobile;
                c.activationCode = newCode();
                // As in register, no SMS is sent: the fresh code replaces the old one and is only
                // printed to standard output.
                System.out.println("[stub] SMS an " + c.phonenumber + ": Ihr Aktivierungscode lautet " + c.activationCode);
                return true;
            }
        }
        throw new ApiError("REGISTRATION_UNKNOWN", "Zu dieser Registrierung gibt es kein Konto, das noch aktiviert werden muss.",
                "Code nicht gesendet");
    }

    public synchronized boolean requestRecovery(String email) {
        Customer c = customerByEmail(email);
        if (c == null) {
            throw new ApiError("EMAIL_UNKNOWN", "Zu dieser E-Mail-Adresse gibt es kein Konto.",
                    "Wiederherstellung fehlgeschlagen");
        }
        c.recoveryCode = newCode();
        // Instead of sending an e-mail, the stub only prints the recovery code to standard output,
        // tagged [stub].
        System.out.println("[stub] E-Mail an " + c.email + ": Ihr Wiederherstellungscode lautet " + c.recoveryCode);
        return true;
    }

    public synchronized Customer recoverPassword(String code, String newPassword, String newPasswordConfirm) {
        for (Customer c : customers) {
            if (c.recoveryCode != null && c.recoveryCode.equals(code.trim())) {
                checkNewPassword(newPassword, newPasswordConfirm);
                requireActive(c);
                c.password = newPassword;
                c.recoveryCode = null;
                if (c.token == null) {
                    c.token = newToken();
                }
                return c;
            }
        }
        throw new ApiError("CODE_INVALID", "Der Wiederherstellungscode ist ungültig.", "Wiederherstellung fehlgeschlagen");
    }

    public synchronized void editBasicData(Customer c, String password, Integer gender, String firstname,
                                           String lastname, String title, String birthday, Integer customerstatus) {
        checkPassword(c, password);
        if (gender != null) {
            c.gender = gender;
        }
        if (firstname != null) {
            c.firstname = firstname;
        }
        if (lastname != null) {
            c.lastname = lastname;
        }
        if (title != null) {
            c.title = title;
        }
        if (birthday != null) {
            c.birthday = birthday;
        }
        if (customerstatus != null) {
            c.customerstatus = customerstatus;
        }
    }

    public synchronized void editContact(Customer c, String password, String email, Integer country, String phonenumber) {
        checkPassword(c, password);
        Customer other = email == null ? null : customerByEmail(email);
        if (other != null && other != c) {
            throw new ApiError("EMAIL_TAKEN", "Diese E-Mail-Adresse ist bereits registriert.", "Änderung fehlgeschlagen");
        }
        if (email != null) {
            c.email = email.trim();
        }
        if (country != null) {
            c.country = country;
        }
        if (phonenumber != null) {
            c.phonenumber = phonenumber;
        }
    }

    public synchronized void editPassword(Customer c, String oldPassword, String newPassword, String newPasswordConfirm) {
        checkPassword(c, oldPassword);
        checkNewPassword(newPassword, newPasswordConfirm);
        c.password = newPassword;
    }

    public synchronized void deleteAccount(Customer c, String password) {
        checkPassword(c, password);
        customers.remove(c);
        Iterator<Booking> it = bookings.iterator();
        while (it.hasNext()) {
            if (it.next().customer == c.id) {
                it.remove();
            }
        }
    }

    // ---- facilities -------------------------------------------------------------------------

    public synchronized List<Facility> myFacilities(Customer c) {
        List<Facility> result = new ArrayList<>();
        for (Facility f : facilities) {
            if (c.facilities.contains(f.id)) {
                result.add(f);
            }
        }
        return result;
    }

    public synchronized List<Facility> otherFacilities(Customer c) {
        List<Facility> result = new ArrayList<>(facilities);
        result.removeAll(myFacilities(c));
        return result;
    }

    public synchronized void removeFacility(Customer c, int facilityId) {
        if (!c.facilities.remove(Integer.valueOf(facilityId))) {
            throw new ApiError("NOT_FOUND", "Diese Einrichtung ist nicht in Ihrer Liste.", "Entfernen fehlgeschlagen");
        }
    }

    /** Activities that the therapists at this facility (location, type: 0 or null = any) offer. */
    public synchronized List<Activity> offeredActivities(int facilityId, Integer locationId, Integer typeId) {
        bookableFacility(facilityId);
        List<Activity> result = new ArrayList<>();
        for (Activity a : activities) {
            if (!matching(facilityId, Collections.singletonList(a.id), locationId, typeId).isEmpty()) {
                result.add(a);
            }
        }
        return result;
    }

    public synchronized List<Pain> painsOf(int facilityId) {
        List<Pain> result = new ArrayList<>();
        for (int id : bookableFacility(facilityId).pains) {
            result.add(pain(id));
        }
        return result;
    }

    /** The customer's prescriptions at this facility that have treatments left. */
    public synchronized List<Prescription> prescriptionsOf(Customer c, int facilityId) {
        List<Prescription> result = new ArrayList<>();
        for (Prescription p : prescriptions) {
            if (p.customer == c.id && p.facility == facilityId && p.remaining > 0) {
                result.add(p);
            }
        }
        return result;
    }

    public synchronized String activityNames(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            Activity a = activity(id);
            if (a != null) {
                sb.append(sb.length() > 0 ? ", " : "").append(a.name);
            }
        }
        return sb.toString();
    }

    /**
     * Therapists of the facility at that location (0/null = any) and of that type (0/null = any)
     * that can do all given activities (ids 0 are ignored, so none or [0] = any).
     */
    public synchronized List<Therapist> matching(int facilityId, List<Integer> activityIds, Integer locationId, Integer typeId) {
        bookableFacility(facilityId);
        List<Therapist> result = new ArrayList<>();
        for (Therapist t : therapists) {
            if (t.facility == facilityId
                    && (locationId == null || locationId == 0 || t.location == locationId)
                    && (typeId == null || typeId == 0 || t.facilitytypes.contains(typeId))
                    && doesAll(t, activityIds)) {
                result.add(t);
            }
        }
        return result;
    }

    // ---- appointments -----------------------------------------------------------------------

    /** Free slots of the given therapists (empty = all matching) from now over the next searchDays. */
    public synchronized List<Slot> search(int facilityId, List<Integer> activityIds, List<Integer> therapistIds, Integer locationId) {
        purgeExpiredHolds();
        List<Slot> result = new ArrayList<>();
        for (Therapist t : matching(facilityId, activityIds, locationId, null)) {
            if (therapistIds.isEmpty() || therapistIds.contains(t.id)) {
                for (LocalDateTime start : freeSlots(t)) {
                    result.add(new Slot(start, t.id));
                }
            }
        }
        result.sort(Comparator.comparing((Slot s) -> s.start).thenComparing(s -> s.therapist));
        return result;
    }

    /** Holds a free slot for the customer; null when the slot is not (or no longer) free. */
    public synchronized Booking reserve(Customer c, int facilityId, List<Integer> activityIds, int therapistId,
                                        LocalDateTime start, Integer locationId) {
        purgeExpiredHolds();
        Therapist t = therapist(therapistId);
        if (t == null || !matching(facilityId, activityIds, locationId, null).contains(t) || !freeSlots(t).contains(start)) {
            return null;
        }
        Booking b = new Booking();
        b.id = nextBookingId++;
        b.identifier = newIdentifier();
        b.customer = c.id;
        b.therapist = t.id;
        b.facility = t.facility;
        b.location = t.location;
        b.start = start;
        b.confirmed = false;
        b.heldAt = System.currentTimeMillis();
        List<Integer> chosen = new ArrayList<>();
        for (int id : activityIds) {
            if (id != 0) {
                chosen.add(id);
            }
        }
        if (chosen.isEmpty()) {
            // prescription mode: the activities of the customer's prescription that this therapist does
            for (Prescription p : prescriptionsOf(c, facilityId)) {
                if (doesAll(t, p.activities)) {
                    chosen.addAll(p.activities);
                    break;
                }
            }
        }
        if (chosen.isEmpty()) {
            chosen.add(t.activities.get(0));
        }
        b.activity = chosen.get(0);
        b.activityname = activityNames(chosen);
        bookings.add(b);
        return b;
    }

    /** Deletes the customer's holds or future bookings named by the identifiers. */
    public synchronized List<Booking> delete(Customer c, List<String> identifiers) {
        purgeExpiredHolds();
        List<Booking> found = ownBookings(c, identifiers);
        for (Booking b : found) {
            if (b.confirmed && (b.editable != 1 || !b.start.isAfter(now()))) {
                throw new ApiError("NOT_CANCELABLE", "Dieser Termin kann nicht mehr online abgesagt werden. Bitte rufen Sie die Einrichtung an.",
                        "Absage nicht möglich");
            }
        }
        bookings.removeAll(found);
        return found;
    }

    /** Turns the customer's holds into bookings; the facility becomes one of the customer's. */
    public synchronized List<Booking> confirm(Customer c, Integer facilityId, List<String> identifiers) {
        purgeExpiredHolds();
        List<Booking> found = ownBookings(c, identifiers);
        for (Booking b : found) {
            if (b.confirmed || (facilityId != null && b.facility != facilityId)) {
                throw new ApiError("NOT_RESERVED", "Der Termin ist nicht mehr reserviert. Bitte wählen Sie ihn erneut aus.",
                        "Buchung fehlgeschlagen");
            }
        }
        for (Booking b : found) {
            b.confirmed = true;
            b.editable = 1;
            if (!c.facilities.contains(b.facility)) {
                c.facilities.add(b.facility);
            }
        }
        return found;
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static <T extends Item> T byId(List<T> items, int id) {
        for (T item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private List<Booking> ownBookings(Customer c, List<String> identifiers) {
        List<Booking> found = new ArrayList<>();
        for (String id : identifiers) {
            Booking match = null;
            for (Booking b : bookings) {
                if (b.customer == c.id && b.identifier.equals(id)) {
                    match = b;
                }
            }
            if (match == null) {
                throw new ApiError("NOT_FOUND", "Der Termin wurde nicht gefunden. Möglicherweise ist die Reservierung abgelaufen.",
                        "Termin nicht gefunden");
            }
            found.add(match);
        }
        if (found.isEmpty()) {
            throw new ApiError("PARAM_INVALID", "Es wurde kein Termin angegeben.", "Ungültige Anfrage");
        }
        return found;
    }

    private List<LocalDateTime> freeSlots(Therapist t) {
        List<LocalDateTime> result = new ArrayList<>();
        LocalDateTime now = now();
        LocalDate today = now.toLocalDate();
        for (int d = 0; d < settings.searchDays; d++) {
            LocalDate date = today.plusDays(d);
            List<String> intervals = t.hours.get(date.getDayOfWeek().name());
            if (intervals == null) {
                continue;
            }
            for (String interval : intervals) {
                String[] fromTo = interval.split("-");
                LocalDateTime from = date.atTime(LocalTime.parse(fromTo[0].trim()));
                LocalDateTime to = date.atTime(LocalTime.parse(fromTo[1].trim()));
                for (LocalDateTime s = from; !s.plusMinutes(settings.slotMinutes).isAfter(to); s = s.plusMinutes(settings.slotMinutes)) {
                    if (s.isAfter(now) && !taken(t.id, s)) {
                        result.add(s);
                    }
                }
            }
        }
        return result;
    }

    private boolean taken(int therapistId, LocalDateTime start) {
        for (Booking b : bookings) {
            if (b.therapist == therapistId
                    && Math.abs(ChronoUnit.MINUTES.between(b.start, start)) < settings.slotMinutes) {
                return true;
            }
        }
        return false;
    }

    private void purgeExpiredHolds() {
        long limit = System.currentTimeMillis() - settings.holdMinutes * 60000L;
        Iterator<Booking> it = bookings.iterator();
        while (it.hasNext()) {
            Booking b = it.next();
            if (!b.confirmed && b.heldAt < limit) {
                it.remove();
            }
        }
    }

    private boolean doesAll(Therapist t, List<Integer> activityIds) {
        for (int id : activityIds) {
            if (id != 0 && !t.activities.contains(id)) {
                return false;
            }
        }
        return true;
    }

    private Facility bookableFacility(int facilityId) {
        Facility f = facility(facilityId);
        if (f == null) {
            throw new ApiError("NOT_FOUND", "Die Einrichtung wurde nicht gefunden.", "Einrichtung unbekannt");
        }
        if ("1".equals(f.isdisabled)) {
            throw new ApiError("FACILITY_DISABLED", "Diese Einrichtung ist nicht für die Online-Terminbuchung freigeschaltet.",
                    "Nicht online buchbar");
        }
        return f;
    }

    private void requireActive(Customer c) {
        if (!c.active) {
            throw new ApiError("NOT_ACTIVATED", "Ihr Konto ist noch nicht aktiviert. Bitte geben Sie den Aktivierungscode aus der SMS ein.",
                    "Konto nicht aktiviert");
        }
    }

    private void checkPassword(Customer c, String password) {
        if (password == null || !c.password.equals(password)) {
            throw new ApiError("PASSWORD_WRONG", "Das Passwort ist falsch.", "Änderung fehlgeschlagen");
        }
    }

    private void checkNewPassword(String password, String confirm) {
        if (password == null || !password.equals(confirm)) {
            throw new ApiError("PASSWORD_MISMATCH", "Die Passwörter stimmen nicht überein.", "Passwort nicht geändert");
        }
        // the app's own rule (validators/PasswordValidator)
        if (!password.matches("^(?=.*[A-Z])(?=.*[0-9])(?=.*[a-z]).{8,}$")) {
            throw new ApiError("PASSWORD_WEAK", "Das Passwort muss mindestens 8 Zeichen lang sein und Groß- und Kleinbuchstaben sowie eine Ziffer enthalten.",
                    "Passwort zu schwach");
        }
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** Six-digit code, unique among the open activation and recovery codes. */
    private String newCode() {
        while (true) {
            String code = String.format("%06d", random.nextInt(1000000));
            boolean used = false;
            for (Customer c : customers) {
                used |= code.equals(c.activationCode) || code.equals(c.recoveryCode);
            }
            if (!used) {
                return code;
            }
        }
    }

    /** Identifier of an appointment as the app joins them with "_": hex only. */
    private String newIdentifier() {
        return Long.toHexString(random.nextLong() & 0xffffffffffL);
    }
}
