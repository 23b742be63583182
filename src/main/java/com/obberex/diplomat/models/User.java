/*
 * Reads a user record from JSON, identified by userID. The text getters never return null, and
 * they treat the literal "(null)" as empty. Equality uses the id alone.
 */
package com.obberex.diplomat.models;

public class User extends ObberexJsonObject {

    @Override
    public Integer getId() {
        return getInteger("userID");
    }

    public String getEmail() {
        String email = (String) get("email");
        // An email is blanked only when it equals "(null)" exactly. The name getters below instead
        // remove "(null)" anywhere in the text, so "(null)Smith" becomes "Smith".
        return email == null || email.isEmpty() || email.equals("(null)") ? "" : email;
    }

    public String getFirstName() {
        String firstName = getString("firstName");
        return firstName == null ? "" : firstName.replace("(null)", "");
    }

    public String getLastName() {
        String lastName = getString("lastName");
        return lastName == null ? "" : lastName.replace("(null)", "");
    }

    public String getUserCode() {
        String userCode = getString("userCode");
        return userCode == null ? "" : userCode.replace("(null)", "");
    }

    @Override
    public String toString() {
        // With both names missing, this prints a single space.
        return getFirstName() + " " + getLastName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // Two users with no id are equal. If only one of them has an id, they are unequal.
        return !(getId() != null ? !getId().equals(user.getId()) : user.getId() != null);

    }

}
