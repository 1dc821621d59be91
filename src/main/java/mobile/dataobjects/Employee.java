/*
 * Holds an employee's id, name, a manager flag and twenty numbered pay level strings, with two
 * static helpers that scan those slots. Both helpers walk the slots from 1 to 20 and treat an
 * empty string as an unused slot. One returns the used slot values in order; the other returns the
 * number of the slot that holds a given value. The payLevelNumber field is stored as passed and is
 * never computed from the slots in this class.
 */
package mobile.dataobjects;

import java.util.ArrayList;

public class Employee {
	/**
	 * Stores every argument as given without checks. A null pay level passed here makes both
	 * static helpers throw NullPointerException when they call length() on it.
	 */
	public Employee(String id, String name, int payLevelNumber,
			String payLevel1, String payLevel2, String payLevel3,
			String payLevel4, String payLevel5, String payLevel6,
			String payLevel7, String payLevel8, String payLevel9,
			String payLevel10, String payLevel11, String payLevel12,
			String payLevel13, String payLevel14, String payLevel15,
			String payLevel16, String payLevel17, String payLevel18,
			String payLevel19, String payLevel20, boolean manager) {
		super();
		this.id = id;
		this.name = name;
		this.payLevelNumber = payLevelNumber;
		this.payLevel1 = payLevel1;
		this.payLevel2 = payLevel2;
		this.payLevel3 = payLevel3;
		this.payLevel4 = payLevel4;
		this.payLevel5 = payLevel5;
		this.payLevel6 = payLevel6;
		this.payLevel7 = payLevel7;
		this.payLevel8 = payLevel8;
		this.payLevel9 = payLevel9;
		this.payLevel10 = payLevel10;
		this.payLevel11 = payLevel11;
		this.payLevel12 = payLevel12;
		this.payLevel13 = payLevel13;
		this.payLevel14 = payLevel14;
		this.payLevel15 = payLevel15;
		this.payLevel16 = payLevel16;
		this.payLevel17 = payLevel17;
		this.payLevel18 = payLevel18;
		this.payLevel19 = payLevel19;
		this.payLevel20 = payLevel20;
		this.manager = manager;
	}
	public String id;
	public String name;
	public int payLevelNumber;
	/**
	 * Twenty fixed slots. An empty string marks an unused one, and both helpers skip such slots.
	 */
	public String payLevel1;
	public String payLevel2;
	public String payLevel3;
	public String payLevel4;
	public String payLevel5;
	public String payLevel6;
	public String payLevel7;
	public String payLevel8;
	public String payLevel9;
	public String payLevel10;
	public String payLevel11;
	public String payLevel12;
	public String payLevel13;
	public String payLevel14;
	public String payLevel15;
	public String payLevel16;
	public String payLevel17;
	public String payLevel18;
	public String payLevel19;
	public String payLevel20;
	public boolean manager;
	
	/**
	 * Returns the non-empty slots in slot order, with gaps closed up and duplicates kept. With
	 * only payLevel2 = "A" and payLevel5 = "B" set, the list is ["A", "B"].
	 */
	public static ArrayList getEmployeePayLevels(Employee employee)
	{
		ArrayList levels = new ArrayList();
		// Calling length() on a null slot throws NullPointerException, so every slot must be
		// non-null before this is called.
		if (employee.payLevel1.length() > 0)
			levels.add(employee.payLevel1);
		if (employee.payLevel2.length() > 0)
			levels.add(employee.payLevel2);
		if (employee.payLevel3.length() > 0)
			levels.add(employee.payLevel3);
		if (employee.payLevel4.length() > 0)
			levels.add(employee.payLevel4);
		if (employee.payLevel5.length() > 0)
			levels.add(employee.payLevel5);
		if (employee.payLevel6.length() > 0)
			levels.add(employee.payLevel6);
		if (employee.payLevel7.length() > 0)
			levels.add(employee.payLevel7);
		if (employee.payLevel8.length() > 0)
			levels.add(employee.payLevel8);
		if (employee.payLevel9.length() > 0)
			levels.add(employee.payLevel9);
		if (employee.payLevel10.length() > 0)
			levels.add(employee.payLevel10);
		if (employee.payLevel11.length() > 0)
			levels.add(employee.payLevel11);
		if (employee.payLevel12.length() > 0)
			levels.add(employee.payLevel12);
		if (employee.payLevel13.length() > 0)
			levels.add(employee.payLevel13);
		if (employee.payLevel14.length() > 0)
			levels.add(employee.payLevel14);
		if (employee.payLevel15.length() > 0)
			levels.add(employee.payLevel15);
		if (employee.payLevel16.length() > 0)
			levels.add(employee.payLevel16);
		if (employee.payLevel17.length() > 0)
			levels.add(employee.payLevel17);
		if (employee.payLevel18.length() > 0)
			levels.add(employee.payLevel18);
		if (employee.payLevel19.length() > 0)
			levels.add(employee.payLevel19);
		if (employee.payLevel20.length() > 0)
			levels.add(employee.payLevel20);
		
		return(levels);
	}
	
	// the highest matching pay level wins
	public static int getPayLevelNumber(Employee employee, String level)
	{
		// Stays -1 when no slot matches. This includes an empty level, since empty slots are
		// skipped, and a null level, which equals nothing.
		int payLevelNumber = -1;
		
		// Every check runs without stopping, so a later slot overwrites an earlier match: if slots
		// 2 and 5 both hold "A", the result is 5. equals makes the match case-sensitive.
		if (employee.payLevel1.length() > 0 && employee.payLevel1.equals(level))
			payLevelNumber = 1;
		if (employee.payLevel2.length() > 0 && employee.payLevel2.equals(level))
			payLevelNumber = 2;
		if (employee.payLevel3.length() > 0 && employee.payLevel3.equals(level))
			payLevelNumber = 3;
		if (employee.payLevel4.length() > 0 && employee.payLevel4.equals(level))
			payLevelNumber = 4;
		if (employee.payLevel5.length() > 0 && employee.payLevel5.equals(level))
			payLevelNumber = 5;
		if (employee.payLevel6.length() > 0 && employee.payLevel6.equals(level))
			payLevelNumber = 6;
		if (employee.payLevel7.length() > 0 && employee.payLevel7.equals(level))
			payLevelNumber = 7;
		if (employee.payLevel8.length() > 0 && employee.payLevel8.equals(level))
			payLevelNumber = 8;
		if (employee.payLevel9.length() > 0 && employee.payLevel9.equals(level))
			payLevelNumber = 9;
		if (employee.payLevel10.length() > 0 && employee.payLevel10.equals(level))
			payLevelNumber = 10;
		if (employee.payLevel11.length() > 0 && employee.payLevel11.equals(level))
			payLevelNumber = 11;
		if (employee.payLevel12.length() > 0 && employee.payLevel12.equals(level))
			payLevelNumber = 12;
		if (employee.payLevel13.length() > 0 && employee.payLevel13.equals(level))
			payLevelNumber = 13;
		if (employee.payLevel14.length() > 0 && employee.payLevel14.equals(level))
			payLevelNumber = 14;
		if (employee.payLevel15.length() > 0 && employee.payLevel15.equals(level))
			payLevelNumber = 15;
		if (employee.payLevel16.length() > 0 && employee.payLevel16.equals(level))
			payLevelNumber = 16;
		if (employee.payLevel17.length() > 0 && employee.payLevel17.equals(level))
			payLevelNumber = 17;
		if (employee.payLevel18.length() > 0 && employee.payLevel18.equals(level))
			payLevelNumber = 18;
		if (employee.payLevel19.length() > 0 && employee.payLevel19.equals(level))
			payLevelNumber = 19;
		if (employee.payLevel20.length() > 0 && employee.payLevel20.equals(level))
			payLevelNumber = 20;
		
		return(payLevelNumber);
	}
	
	
	
}
