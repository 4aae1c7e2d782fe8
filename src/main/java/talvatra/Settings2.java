package talvatra;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Settings2 {

   /**
    * Shared SimpleDateFormat is not thread safe, so concurrent getDate calls need outside locking.
    */
   public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
   private final Map values = new HashMap();
   private FileSignature primaryStore;
   private FileSignature secondaryStore;

   public FileSignature getPrimaryStore() {
      return this.primaryStore;
   }

   public FileSignature getSecondaryStore() {
      return this.secondaryStore;
   }

   /**
    * Empty strings are treated like missing keys and return null.
    */
   public String getString(String key) {
      return StringUtils.emptyToNull((String)this.values.get(key));
   }

   public String getRequiredString(String key) throws SettingException {
      String value = this.getString(key);
      if(value == null) {
         throw new SettingException();
      } else {
         return value;
      }
   }

   /**
    * Accepts only true or false in any letter case; anything else is an error, while a missing
    * value gives the default.
    */
   public boolean getBoolean(String key, boolean defaultValue) throws SettingException {
      String value = this.getString(key);
      if(value == null) {
         return defaultValue;
      } else {
         String lowerValue = value.toLowerCase();
         if(lowerValue.equals("true")) {
            return true;
         } else if(lowerValue.equals("false")) {
            return false;
         } else {
            throw new SettingException();
         }
      }
   }

   public Date getDate(String key, boolean endOfDay) throws SettingException {
      String value = this.getString(key);
      if(value == null) {
         return null;
      } else {
         try {
            Date date = dateFormat.parse(value);
            // The end of day offset is 23 hours 59 minutes, e.g. 2000-01-01 gives 23:59 that day.
            long time = date.getTime() + (long)(endOfDay?86340000:0);
            return new Date(time);
         } catch (ParseException e) {
            throw new SettingException();
         }
      }
   }

   public Integer getInteger(String key, Integer defaultValue) throws SettingException {
      String value = this.getString(key);
      if(value == null) {
         return defaultValue;
      } else {
         try {
            // Accepts only decimal integers within int range; a missing value gives the default.
            Integer result = new Integer(value);
            return result;
         } catch (NumberFormatException e) {
            throw new SettingException();
         }
      }
   }

   void put(String key, String value) {
      this.values.put(key, value);
   }

   void setPrimaryStore(FileSignature primaryStore) {
      this.primaryStore = primaryStore;
   }

   void setSecondaryStore(FileSignature secondaryStore) {
      this.secondaryStore = secondaryStore;
   }
}
