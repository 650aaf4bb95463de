/*
 * Holds the name, number and email text views of one contact row, so PersonItemAdapter can tag a
 * row with it once and refill it later without looking the views up again.
 */
package sellevo.aih.adapter.maillist;

import android.widget.TextView;

public class PersonItemHolder {
    TextView personNameIv;  
    TextView personNumberIv;
    TextView personEmailIv;
    
    /**
     * PersonItemAdapter uses this empty constructor and fills the fields through the setters.
     */
    public PersonItemHolder() {}

	public PersonItemHolder(TextView personNameIv, TextView personNumberIv, TextView personEmailIv) {
		super();
		this.personNameIv = personNameIv;
		this.personNumberIv = personNumberIv;
		this.personEmailIv = personEmailIv;
	}

	public TextView getPersonNameIv() {
		return personNameIv;
	}

	public void setPersonNameIv(TextView personNameIv) {
		this.personNameIv = personNameIv;
	}

	public TextView getPersonNumberIv() {
		return personNumberIv;
	}

	public void setPersonNumberIv(TextView personNumberIv) {
		this.personNumberIv = personNumberIv;
	}

	public TextView getPersonEmailIv() {
		return personEmailIv;
	}

	public void setPersonEmailIv(TextView personEmailIv) {
		this.personEmailIv = personEmailIv;
	}
}
