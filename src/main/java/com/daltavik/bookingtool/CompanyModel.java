/*
 * Serializable value holder for one company: the constructor copies its nine strings into public
 * fields, most named after the JSON keys CompanyActivity reads, and being Serializable lets an
 * instance travel in an Intent extra or Bundle.
 */
package com.daltavik.bookingtool;

import java.io.Serializable;

public class CompanyModel implements Serializable {
    public String companyID, companyName, image_header, booking_tool, phone_number, text_message, instructions, home_page, about;

    public CompanyModel (String id, String name, String image_header, String booking_tool, String phone_number, String text_message, String instructions, String home_page, String about) {
        this.companyID = id;
        this.companyName = name;
        this.image_header = image_header;
        this.booking_tool = booking_tool;

        this.phone_number = phone_number;
        this.text_message = text_message;

        this.instructions = instructions;
        this.home_page = home_page;

        this.about = about;
    }
}
