/*
 * Serializable mail record built from the parsed JSON model by fromMailData. Ids and the seen flag
 * are kept as strings, the date as a DateModel and attachments as AttachmentModel entries. All of
 * its fields are public and mutable.
 */
package app.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class Mail implements Serializable {
    public String subject;
    public String senderName;
    public String senderEmail;
    public DateModel date;
    public String id;
    public String isSeen;
    public String content;
    public ArrayList<AttachmentModel> attachments;

    /**
     * Every string argument, datediff included, must be non-null or the constructor throws.
     * datediff is checked but not stored, and date and attachments are not checked.
     */
    public Mail(String subject, String senderName, String senderEmail, String datediff, DateModel date, String id, String isSeen, String content, ArrayList<AttachmentModel> attachments) {
        Intrinsics.checkNotNullParameter(subject, "subject");
        Intrinsics.checkNotNullParameter(senderName, "senderName");
        Intrinsics.checkNotNullParameter(senderEmail, "senderEmail");
        Intrinsics.checkNotNullParameter(datediff, "datediff");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(isSeen, "isSeen");
        Intrinsics.checkNotNullParameter(content, "content");
        this.subject = subject;
        this.senderName = senderName;
        this.senderEmail = senderEmail;
        this.date = date;
        this.id = id;
        this.isSeen = isSeen;
        this.content = content;
        this.attachments = attachments;
    }

    /**
     * Converts a parsed MailData field by field. The long id and the boolean seen flag become
     * strings, so id 42 and false give "42" and "false". The date's timezone type is turned into a
     * string inside a DateModel, and each Attachment becomes an AttachmentModel in the same order.
     */
    public static final Mail fromMailData(MailData mailData) {
        String subject = mailData.getSubject();
        String senderName = mailData.getSenderName();
        String senderEmail = mailData.getSenderEmail();
        String dateDiff = mailData.getDateDiff();
        long id = mailData.getId();
        boolean isSeen = mailData.isSeen();
        String content = mailData.getContent();
        DateModel dateModel = new DateModel(mailData.getDate().getDate(), String.valueOf(mailData.getDate().getTimezoneType()), mailData.getDate().getTimezone());
        ArrayList<AttachmentModel> arrayList = new ArrayList<>();
        // getAttachments must return a non-null list here, and an empty list yields an empty
        // attachments list.
        Iterator<Attachment> it = mailData.getAttachments().iterator();
        while (it.hasNext()) {
            Attachment next = it.next();
            arrayList.add(new AttachmentModel(next.getFile(), next.getUrl()));
        }
        return new Mail(subject, senderName, senderEmail, dateDiff, dateModel, String.valueOf(id), String.valueOf(isSeen), content, arrayList);
    }
}
